package com.zallazo.onlyclass.databean;

/**
 * Reply of the login request; code 0 means the password was accepted.
 */
public class ClassLoginBean {
    private int code;
    private String message;
    private AccountInfo data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Null when the reply has no data object, so check code first.
     */
    public AccountInfo getData() {
        return data;
    }
}
