/*
 * Stand-in for the Tencent live SDK's V2TXLivePlayer, which can't be had here: plays a stream
 * url into a video view.
 */
package com.tencent.live2;

import com.tencent.rtmp.ui.TXCloudVideoView;

public interface V2TXLivePlayer {
    void setObserver(V2TXLivePlayerObserver observer);

    int setRenderView(TXCloudVideoView view);

    int startPlay(String url);

    int stopPlay();

    int isPlaying();
}
