package com.zallazo.liveroom.databean.webdata;

/**
 * Reply of the user-sig request; data is the sig that signs the user in to IM and TRTC.
 */
public class WebUserSigBean extends WebResultBean {
    /**
     * The sig is the whole data value, a plain string rather than an object.
     */
    private String data;

    public String getData() {
        return data;
    }
}
