package com.zallazo.liveroom.databean.webdata;

/**
 * Reply envelope of a request whose outcome is only its code ("0" on success) and message.
 */
public class WebInitRoomBean {
    private String code;
    private String message;
    private String requestId;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
