package com.zallazo.liveroom.databean.webdata;

/**
 * Reply envelope of the school server: code ("0" on success), message and the request id.
 */
public class WebResultBean {
    /**
     * A String, so success is the text "0" and must be compared with equals, not ==.
     */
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
