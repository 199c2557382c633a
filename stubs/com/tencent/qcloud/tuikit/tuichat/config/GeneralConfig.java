/*
 * Stand-in for the chat UI kit's GeneralConfig: the kit's general settings.
 */
package com.tencent.qcloud.tuikit.tuichat.config;

public class GeneralConfig {
    private String appCacheDir;

    public GeneralConfig setAppCacheDir(String appCacheDir) {
        this.appCacheDir = appCacheDir;
        return this;
    }

}
