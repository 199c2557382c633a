package com.zallazo.liveroom.databean.webdata;

/**
 * Reply of a request whose outcome is only its code and message.
 */
public class WebInitRoomBean extends WebResultBean {
}
