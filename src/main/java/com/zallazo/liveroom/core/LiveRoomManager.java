/*
 * Abstract base for the room manager. Subclasses supply init, which takes an application context
 * and an environment string, and unInit, which releases the SDKs. The nested interfaces hold the
 * integer codes for the class scene (0 video call, 1 live) and the TRTC role (20 anchor, 21
 * audience).
 */
package com.zallazo.liveroom.core;

import android.content.Context;

public abstract class LiveRoomManager {

     /**
     * 初始化互动课堂SDK
     * @param context 应用 context
     * @param envConfig 环境配置
     */
    public abstract void init(Context context, String envConfig);

    /**
     * 释放互动课堂SDK
     */
    public abstract void unInit();


    /**
     * 课堂场景
     */
    public static interface TICClassScene {
        /**
         * 课堂场景:视频会议
         */
        public static final int TIC_CLASS_SCENE_VIDEO_CALL = 0;

        /**
         * 课堂场景:在线直播
         */
        public static final int TIC_CLASS_SCENE_LIVE = 1;
    }

    /**
     * TRTC角色
     */
    public static interface TICRoleType {

        /**
         * 主播
         */
        public static final int TIC_ROLE_TYPE_ANCHOR = 20;
        /**
         * 观众
         */
        public static final int TIC_ROLE_TYPE_AUDIENCE = 21;
    }
}
