/*
 * Stand-in for the Tencent live SDK's V2TXLivePlayerObserver: the player's events.
 */
package com.tencent.live2;

import android.os.Bundle;

/**
 * The real observer has more callbacks, such as onAudioPlaying.
 */
public abstract class V2TXLivePlayerObserver {
    public void onError(V2TXLivePlayer player, int code, String msg, Bundle extraInfo) {
    }

    public void onWarning(V2TXLivePlayer player, int code, String msg, Bundle extraInfo) {
    }

    public void onVideoPlaying(V2TXLivePlayer player, boolean firstPlay, Bundle extraInfo) {
    }

    public void onRenderVideoFrame(V2TXLivePlayer player, V2TXLiveDef.V2TXLiveVideoFrame videoFrame) {
    }
}
