/*
 * Runs a live lesson over TRTC. It connects a view and a SuperLiveTrtcModel to the TIC base
 * presenter. During init it takes the teacher and on-stage video views from the view, then starts
 * a speed test and mutes every remote audio stream. Class start and end signals are passed to
 * SuperLiveTrtcActivity, and one quit case is skipped.
 */
package com.zallazo.liveroom.superlivelesson.trtc;

import com.zallazo.liveroom.LiveRoomConstants;
import com.zallazo.liveroom.core.impl.TICBaseEventListener;
import com.zallazo.liveroom.databean.signaldata.ExitFenzuMessage;
import com.zallazo.liveroom.databean.signaldata.FenzuMessage;
import com.zallazo.liveroom.databean.webdata.WebIntentData;
import com.zallazo.liveroom.superlivelesson.SuperLiveContract;
import com.zallazo.liveroom.tic.SignalMessageHandler;
import com.zallazo.liveroom.tic.TICBasePresenter;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;

public class SuperLiveTrtcPresenter extends TICBasePresenter<SuperLiveContract.ISuperLiveView, SuperLiveContract.ISuperLiveModel> implements SuperLiveContract.ISuperLivePresenter {
    public TXCloudVideoView mOnstageVideoView;
    public TXCloudVideoView mTeacherVideoView;
    private String stageUserId;


    /**
     * The view and model are set here, before init runs, so init can already ask mTICView for its
     * video views.
     */
    public SuperLiveTrtcPresenter(SuperLiveContract.ISuperLiveView view) {
        super();
        mTICView = view;
        mTICModel = new SuperLiveTrtcModel(this);
    }


    @Override
    protected void init(WebIntentData intentData) {
        // The event listener is created before the base initialization, and the signal handler
        // after it.
        ticBaseEventListener = new TICBaseEventListener(this);
        super.init(intentData);
        signalMessageHandler = new SignalMessageHandler<>(this);
        mTeacherVideoView = mTICView.getTeacherVideoView();
        mOnstageVideoView = mTICView.getOnstageVideoView();
        mTrtcCloud.startSpeedTest(LiveRoomConstants.SDK_APP_ID, LiveRoomConstants.USER_ID, LiveRoomConstants.USER_SIG);
        //默认状态下，所有远端用户的声音都被静音
        mTrtcCloud.muteAllRemoteAudio(true);
    }

    @Override
    public void muteChat(boolean mute) {
        mTICView.enableMute(mute);
    }

    /**
     * The base quit runs unless backType is 2 and LESSON_TYPE is 4. For example, backType 2 in
     * lesson type 3 still quits, while backType 2 in lesson type 4 does nothing.
     */
    @Override
    public void quitClassRoom(int backType) {
        if (backType != 2 || LiveRoomConstants.LESSON_TYPE != 4) {
            super.quitClassRoom(backType);
        }
    }

    /**
     * The view must be a SuperLiveTrtcActivity, because the cast fails for any other
     * ISuperLiveView.
     */
    @Override
    public void classNotice(boolean start) {
        if (start) {
            ((SuperLiveTrtcActivity) mTICView).beginClass();
        } else {
            ((SuperLiveTrtcActivity) mTICView).receiveClassInOverMessage();
        }
    }

    /**
     * The passed time is ignored, and any call simply starts the class on the activity.
     */
    @Override
    public void checkActualBeginTime(String beginTime) {
        ((SuperLiveTrtcActivity) mTICView).beginClass();
    }

    @Override
    public void receiveFenzuMessage(ArrayList<FenzuMessage> message) {

    }

    @Override
    public void receiveExitFenzuMessage(ExitFenzuMessage message) {

    }
}
