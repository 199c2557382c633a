/*
 * Relays TRTC room events from the manager's observable to a TICBasePresenter. Speed-test
 * progress, members joining and leaving, and room exit go straight to the presenter. Volume
 * updates and per-user video, sub-stream and audio availability are ignored here, so a subclass
 * overrides only the ones it needs.
 */
package com.zallazo.liveroom.core.impl;

import android.util.Log;

import com.zallazo.liveroom.core.listener.ITICEventListener;
import com.zallazo.liveroom.tic.TICBasePresenter;
import com.tencent.trtc.TRTCCloudDef;

import java.util.ArrayList;

public class TICBaseEventListener implements ITICEventListener {

    /**
     * Held strongly, unlike the weak references in the IM and board callbacks. It must be
     * non-null, since every forwarding method calls it without a check.
     */
    private TICBasePresenter basePresenter;

    public TICBaseEventListener(TICBasePresenter ticBasePresenter){
        basePresenter = ticBasePresenter;
    }
    @Override
    public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {

    }

    @Override
    public void onSpeedTest(TRTCCloudDef.TRTCSpeedTestResult currentResult, int finishedCount, int totalCount) {
        basePresenter.onSpeedTest(currentResult, finishedCount, totalCount);
    }


    @Override
    public void onTICMemberJoin(String userId){
        Log.d("ONLYLIVEROOM--", "onTICMemberJoin:" + userId);
        basePresenter.memberJoin(userId);
    }

    @Override
    public void onTICMemberQuit(String userId){
        Log.d("ONLYLIVEROOM--", "onTICMemberQuit:" + userId);
        basePresenter.memberLeave(userId);
    }

    @Override
    public void onTICUserVideoAvailable(String userId, boolean available) {

    }

    @Override
    public void onTICUserSubStreamAvailable(String userId, boolean available) {

    }

    @Override
    public void onTICUserAudioAvailable(String userId, boolean available) {

    }

    @Override
    public void onExitRoom(int result){
        basePresenter.exitRoom(result);
    }
}
