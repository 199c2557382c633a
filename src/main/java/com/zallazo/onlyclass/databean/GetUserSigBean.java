package com.zallazo.onlyclass.databean;

import com.zallazo.liveroom.databean.webdata.WebResultBean;

/**
 * Reply of the user-sig request; data is the sig that signs the user in to IM and TRTC.
 */
public class GetUserSigBean extends WebResultBean {
    /**
     * The sig as a string; code and message come from WebResultBean.
     */
    private String data;

    public String getData() {
        return data;
    }
}
