/*
 * Relays real-time room events from the live-room layer to a TICBasePresenter, which does the
 * actual handling. Each callback passes its arguments unchanged to one presenter method. Some
 * callbacks also log under a shared tag.
 */
package com.zallazo.liveroom.core.impl;

import android.util.Log;

import com.zallazo.liveroom.core.listener.ITICEventListener;
import com.zallazo.liveroom.tic.TICBasePresenter;
import com.tencent.trtc.TRTCCloudDef;

import java.util.ArrayList;

public class TICEventListener implements ITICEventListener {
    /**
     * Every callback calls through this reference, so a non-null presenter must be supplied before
     * any event arrives; the constructor stores it without checking.
     */
    private TICBasePresenter ticBasePresenter;

    public TICEventListener(TICBasePresenter ticBasePresenter) {
        this.ticBasePresenter = ticBasePresenter;
    }

    @Override
    public void onTICUserVideoAvailable(String userId, boolean available) {
        ticBasePresenter.onTICUserVideoAvailable(userId, available);
    }

    @Override
    public void onTICUserSubStreamAvailable(String userId, boolean available) {
        ticBasePresenter.onTICUserSubStreamAvailable(userId, available);
        // This logs after delegating, while the audio callback logs before. Both use the same tag,
        // so the two can be filtered together.
        Log.i("ONLYLIVEROOM--","onTICUserSubStreamAvailable:"+userId+"|"+available);
    }

    @Override
    public void onTICUserAudioAvailable(String userId, boolean available) {
        Log.i("ONLYLIVEROOM--","onTICUserAudioAvailable:"+userId+"|"+available);
        ticBasePresenter.onTICUserAudioAvailable(userId, available);
    }

    @Override
    public void onSpeedTest(TRTCCloudDef.TRTCSpeedTestResult currentResult, int finishedCount, int totalCount) {
        ticBasePresenter.onSpeedTest(currentResult, finishedCount, totalCount);
    }

    @Override
    public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
        ticBasePresenter.onUserVoiceVolume(userVolumes, totalVolume);
    }

    @Override
    public void onTICMemberJoin(String userId) {
        Log.d("ONLYLIVEROOM--", "onTICMemberJoin:" + userId);
        // Join and quit events map to the presenter's memberJoin and memberLeave, each logged at
        // debug level with the user id.
        ticBasePresenter.memberJoin(userId);
    }

    @Override
    public void onTICMemberQuit(String userId) {
        Log.d("ONLYLIVEROOM--", "onTICMemberQuit:" + userId);
        ticBasePresenter.memberLeave(userId);
    }

    @Override
    public void onExitRoom(int reason) {
        // The reason code is passed through untouched; interpreting it is left to the presenter.
        ticBasePresenter.exitRoom(reason);
    }

}
