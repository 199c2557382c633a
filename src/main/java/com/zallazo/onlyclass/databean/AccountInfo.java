package com.zallazo.onlyclass.databean;

/**
 * The signed-in account, as the login response's data object carries it.
 */
public class AccountInfo {
    /**
     * Gson fills fields by name and there are no setters, so renaming a field leaves it at its
     * default.
     */
    private String token;
    private String userId;
    private String name;
    /**
     * sid is a long here but an int in WebUserLoginInfoBean.
     */
    private long sid;
    private int userRole;

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public long getSid() {
        return sid;
    }

    public int getUserRole() {
        return userRole;
    }
}
