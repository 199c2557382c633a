package com.zallazo.onlyclass.databean.webdata;

import com.zallazo.liveroom.databean.webdata.WebResultBean;

/**
 * Reply of the key frame list request of a playback.
 */
public class WebkeyFrameFlowListBean extends WebResultBean {
}
