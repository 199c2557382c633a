package com.zallazo.liveroom.core.impl;

import android.util.Log;

import com.zallazo.liveroom.core.listener.ITICEventListener;
import com.zallazo.liveroom.tic.TICBasePresenter;
import com.tencent.trtc.TRTCCloudDef;

import java.util.ArrayList;

/**
 * Forwards each TIC room callback unchanged to the presenter given at construction; a null
 * presenter fails on the first callback.
 */
public class TICEventListener implements ITICEventListener {
    private TICBasePresenter TICBasePresenter;

    public TICEventListener(TICBasePresenter TICBasePresenter) {
        this.TICBasePresenter = TICBasePresenter;
    }

    @Override
    public void onTICUserVideoAvailable(String userId, boolean available) {
        TICBasePresenter.onTICUserVideoAvailable(userId, available);
    }

    @Override
    public void onTICUserSubStreamAvailable(String userId, boolean available) {
        // Only the sub-stream and audio callbacks are logged, and in opposite order relative to
        // the forward; member join and quit are logged at debug level.
        TICBasePresenter.onTICUserSubStreamAvailable(userId, available);
        Log.i("ONLYLIVEROOM--","onTICUserSubStreamAvailable:"+userId+"|"+available);
    }

    @Override
    public void onTICUserAudioAvailable(String userId, boolean available) {
        Log.i("ONLYLIVEROOM--","onTICUserAudioAvailable:"+userId+"|"+available);
        TICBasePresenter.onTICUserAudioAvailable(userId, available);
    }

    @Override
    public void onSpeedTest(TRTCCloudDef.TRTCSpeedTestResult currentResult, int finishedCount, int totalCount) {
        TICBasePresenter.onSpeedTest(currentResult, finishedCount, totalCount);
    }

    @Override
    public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
        TICBasePresenter.onUserVoiceVolume(userVolumes, totalVolume);
    }

    @Override
    public void onTICMemberJoin(String list) {
        Log.d("ONLYLIVEROOM--", "onTICMemberJoin:" + list);
        // The member list arrives as one string and is passed on unparsed.
        TICBasePresenter.memberJoin(list);
    }

    @Override
    public void onTICMemberQuit(String list) {
        Log.d("ONLYLIVEROOM--", "onTICMemberQuit:" + list);
        TICBasePresenter.memberLeave(list);
    }

    @Override
    public void onExitRoom(int reason) {
        // The exit reason code is passed through without interpretation.
        TICBasePresenter.exitRoom(reason);
    }

}
