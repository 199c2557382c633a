/*
 * Stand-in for the chat UI kit's TUIChatConfigs: holds the kit's configuration.
 */
package com.tencent.qcloud.tuikit.tuichat.config;

public class TUIChatConfigs {
    private static final TUIChatConfigs CONFIGS = new TUIChatConfigs();
    private GeneralConfig generalConfig;

    public static TUIChatConfigs getConfigs() {
        return CONFIGS;
    }

    public void setGeneralConfig(GeneralConfig generalConfig) {
        this.generalConfig = generalConfig;
    }

}
