package com.zallazo.onlyclass.databean.webdata;

/**
 * Reply envelope of a request whose outcome is only its code ("0" on success) and message.
 */
public class WebPlaybackBehaviorBean {
    private String code;
    private String message;
    private String requestId;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getRequestId() {
        return requestId;
    }
}
