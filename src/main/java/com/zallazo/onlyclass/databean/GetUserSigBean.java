package com.zallazo.onlyclass.databean;

/**
 * Reply of the user-sig request; data is the sig that signs the user in to IM and TRTC.
 */
public class GetUserSigBean {
    private String code;
    private String message;
    private String data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }
}
