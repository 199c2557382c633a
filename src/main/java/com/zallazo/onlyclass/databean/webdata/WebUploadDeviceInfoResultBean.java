package com.zallazo.onlyclass.databean.webdata;

import com.zallazo.liveroom.databean.webdata.WebResultBean;

/**
 * Reply of a request whose outcome is only its code and message.
 */
public class WebUploadDeviceInfoResultBean extends WebResultBean {
}
