package com.zallazo.onlyclass.databean.webdata;

/**
 * Reply of the key frame list request of a playback.
 */
public class WebkeyFrameFlowListBean {
    private String code;
    private String message;
}
