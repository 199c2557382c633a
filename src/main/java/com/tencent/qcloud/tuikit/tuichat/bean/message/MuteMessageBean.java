/*
 * Carries a plain-text notice string that MuteMessageHolder shows in its tip view for messages
 * that are not revoked.
 */
package com.tencent.qcloud.tuikit.tuichat.bean.message;

import com.tencent.imsdk.v2.V2TIMMessage;

public class MuteMessageBean extends TUIMessageBean{

    private String muteMessage;

    public String getMuteMessage() {
        return muteMessage;
    }

    public void setMuteMessage(String muteMessage) {
        this.muteMessage = muteMessage;
    }

    @Override
    public void onProcessMessage(V2TIMMessage v2TIMMessage) {

    }

    @Override
    public String onGetDisplayString() {
        return null;
    }
}
