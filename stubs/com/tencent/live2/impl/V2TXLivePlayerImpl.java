/*
 * Stand-in for the Tencent live SDK's player, which can't be had here. It decodes nothing: it
 * takes the url, keeps the view it renders into and the play state, and reports playing (or an
 * error for a url it cannot play) to its observer on the main thread.
 */
package com.tencent.live2.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.live2.V2TXLiveDef;
import com.tencent.live2.V2TXLivePlayer;
import com.tencent.live2.V2TXLivePlayerObserver;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class V2TXLivePlayerImpl implements V2TXLivePlayer {
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private V2TXLivePlayerObserver mObserver;
    private TXCloudVideoView mRenderView;
    private String mUrl;
    private boolean mPlaying;

    public V2TXLivePlayerImpl(Context context) {
    }

    @Override
    public void setObserver(V2TXLivePlayerObserver observer) {
        mObserver = observer;
    }

    @Override
    public int setRenderView(TXCloudVideoView view) {
        mRenderView = view;
        return V2TXLiveDef.V2TXLIVE_OK;
    }

    public TXCloudVideoView getRenderView() {
        return mRenderView;
    }

    @Override
    public int startPlay(String url) {
        if (url == null || !url.matches("(rtmp|https?|webrtc|trtc)://.+")) {
            mMain.post(() -> {
                if (mObserver != null) {
                    mObserver.onError(this, V2TXLiveDef.V2TXLIVE_ERROR_INVALID_PARAMETER, "invalid url " + url, null);
                }
            });
            return V2TXLiveDef.V2TXLIVE_ERROR_INVALID_PARAMETER;
        }
        mUrl = url;
        mPlaying = true;
        mMain.post(() -> {
            if (mObserver != null && mPlaying) {
                mObserver.onVideoPlaying(this, true, null);
            }
        });
        return V2TXLiveDef.V2TXLIVE_OK;
    }

    @Override
    public int stopPlay() {
        mPlaying = false;
        return V2TXLiveDef.V2TXLIVE_OK;
    }

    @Override
    public int isPlaying() {
        return mPlaying ? 1 : 0;
    }

    public String getUrl() {
        return mUrl;
    }
}
