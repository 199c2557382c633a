/*
 * Holds private name, telephone, photo, userId, userRole, sid and token fields.
 */
package com.zallazo.onlyclass.databean;

public class ClassUserInfo {
    private String name;
    private String telephone;
    private String photo;
    private long userId;
    private int userRole;
    private long sid;
    private String token;
}
