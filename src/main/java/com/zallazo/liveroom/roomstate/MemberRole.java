/*
 * Defines member roles, each with a string value equal to its constant name, exposed both as a
 * field and through value().
 */
package com.zallazo.liveroom.roomstate;

public enum MemberRole {
    /** 老师 **/
    TEACHER("TEACHER"),
    AT("AT"),
    CR("CR"),
    CC("CC"),
    STUDENT("STUDENT"),
    MONITOR("MONITOR");

    public final String value;

    MemberRole(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
}
