/*
 * Runs a phone live lesson. It plays the teacher's stream and one on-stage student's stream
 * through two V2TXLivePlayer instances, and turns the local camera and mic on or off when the
 * current user goes on or off stage. Question and timer signals go to the interaction controller.
 * init must run before any video or stage callback, because it creates the players and fetches the
 * views. The stage fields are shared with PhoneLivePlayerObserver, which reads them to restart the
 * on-stage stream after an error. quitClassRoom stops both players before the base class tears
 * down the room.
 */
package com.zallazo.liveroom.livelesson;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.zallazo.liveroom.LiveRoomConstants;
import com.zallazo.liveroom.R;
import com.zallazo.liveroom.core.impl.LiveRoomManagerImpl;
import com.zallazo.liveroom.databean.RoomMember;
import com.zallazo.liveroom.databean.signaldata.ExitFenzuMessage;
import com.zallazo.liveroom.databean.signaldata.FenzuMessage;
import com.zallazo.liveroom.databean.signaldata.QuestionMessage;
import com.zallazo.liveroom.databean.signaldata.TimerMessage;
import com.zallazo.liveroom.databean.webdata.WebIntentData;
import com.zallazo.liveroom.interactaction.InteractBasePresenter;
import com.zallazo.liveroom.statistics.BehaviorReportHelper;
import com.tencent.live2.V2TXLiveDef;
import com.tencent.live2.V2TXLivePlayer;
import com.tencent.live2.V2TXLivePlayerObserver;
import com.tencent.live2.impl.V2TXLivePlayerImpl;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloudDef;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PhoneLivePresenter extends InteractBasePresenter<PhoneLiveContract.ILandLiveView, PhoneLiveContract.ILandLiveModel> implements PhoneLiveContract.ILandLivePresenter {

    /**
     * Takes the room id (%d) and a user id (%s) to build the URL passed to startPlay.
     * onTICUserVideoAvailable and the observer's restart both use it, so the two always play the
     * same address for a user. For example, room 1001 and user "u7" give a URL ending in
     * "live/1001_u7".
     */
    public static final String FORMAT_PHONELIVE_TRTC_URL_FAKE = "webrtc://liveplay.school.example/live/%d_%s";
    public TXCloudVideoView mTeacherVideoView;
    public TXCloudVideoView mOnstageVideoView;
    /**
     * Holds the user id of the member that onStage last saw on stage, or "" when none. memberLeave
     * and allStepDown compare against it.
     */
    private String stageUserId;
    private V2TXLivePlayer mTeacherLivePlayer;
    private V2TXLivePlayer mOnstageLivePlayer;
    /**
     * These two fields hold the last video state reported for a non-teacher member.
     * PhoneLivePlayerObserver.onError reads them to decide whether to replay, and for which user.
     */
    private String mStageVideoUserId;
    private boolean mStageVideoAvailable;

    /**
     * The view must be a PhoneLiveActivity, because init casts mTICView to it and uses it to build
     * both players.
     */
    public PhoneLivePresenter(PhoneLiveActivity view) {
        this.mTICView = view;
        mTICModel = new PhoneLiveModel(this);
    }

    @Override
    protected void init(WebIntentData data) {
        super.init(data);
        signalMessageHandler = new LiveSignalMessagehadler(this);
        mTeacherVideoView = mTICView.getTeacherVideoView();
        // The teacher player gets no observer, so only errors on the on-stage player trigger a
        // restart.
        mTeacherLivePlayer = new V2TXLivePlayerImpl((PhoneLiveActivity) mTICView);
        mOnstageVideoView = mTICView.getOnstageVideoView();
        mOnstageLivePlayer = new V2TXLivePlayerImpl((PhoneLiveActivity) mTICView);
        mOnstageLivePlayer.setObserver(new PhoneLivePlayerObserver(this));
        // Speed-test results come back through onSpeedTest. All remote audio starts muted, and
        // this class only ever mutes further.
        mTrtcCloud.startSpeedTest(LiveRoomConstants.SDK_APP_ID, LiveRoomConstants.USER_ID, LiveRoomConstants.USER_SIG);
        mTrtcCloud.muteAllRemoteAudio(true);
    }

    @Override
    public void quitClassSuccess(String module) {
        if (LiveRoomManagerImpl.MODULE_SIGNAL_ROOM.equals(module)) {
            Log.d("ONLYLIVEROOM--", "quit signal room sucess:" + LiveRoomConstants.ROOM_ID);
        } else if (LiveRoomManagerImpl.MODULE_IM_ROOM.equals(module)) {
            Log.d("ONLYLIVEROOM--", "quit im room sucess:" + LiveRoomConstants.CHAT_ID);
        } else if (LiveRoomManagerImpl.MODULE_TRTC_SDK.equals(module)) {
            Log.d("ONLYLIVEROOM--", "quit trtc room sucess:" + LiveRoomConstants.ROOM_ID);
        }
    }

    @Override
    public void quitClassError(String module, int errCode, String errMsg) {
        Log.d("ONLYLIVEROOM--", "quit class error, module:" + module + ",\terrCode:" + errCode + ",\terrMsg:" + errMsg);
    }

    /**
     * The board push id and users that are not known members count as off stage. Their audio is
     * muted and their remote view stopped. The teacher is sent to the teacher player and view. Any
     * other member uses the on-stage player, and that member's state is recorded for the error
     * restart.
     */
    @Override
    public void onTICUserVideoAvailable(String userId, boolean available) {
        Log.i("ONLYLIVEROOM--", "onTICUserVideoAvailable:" + userId + "|" + available);
        // Only real room members (not the board push stream) are played
        boolean isOnStage = !userId.equals(mTICModel.generateBoardPushUserId(LiveRoomConstants.ROOM_ID))
                && mTICModel.getMemberByUserId(userId) != null;
        if (isOnStage) {
            TXCloudVideoView videoView = mOnstageVideoView;
            V2TXLivePlayer livePlayer = mOnstageLivePlayer;
            if (userId.equals(mTICModel.getTeacherId())) {
                videoView = mTeacherVideoView;
                livePlayer = mTeacherLivePlayer;
            } else {
                mStageVideoUserId = userId;
                mStageVideoAvailable = available;
                RoomMember member = mTICModel.getMemberByUserId(userId);
                if (member != null) {
                    mTICView.updateStageVideo(member.getName(), available);
                }
            }
            // The render view is set before startPlay so frames have a target. Resource 0 clears
            // the placeholder background, and the default background is put back when the video is
            // no longer available.
            if (available) {
                livePlayer.setRenderView(videoView);
                if (videoView != null) {
                    livePlayer.startPlay(String.format(Locale.CHINA, FORMAT_PHONELIVE_TRTC_URL_FAKE, LiveRoomConstants.ROOM_ID, userId));
                    videoView.setBackgroundResource(0);
                }
            } else {
                if (livePlayer != null) {
                    livePlayer.stopPlay();
                }
                // videoView is not null-checked here, unlike in the available branch.
                videoView.setBackgroundResource(R.drawable.live_video_default_bg);
            }
        } else {
            mTrtcCloud.muteRemoteAudio(userId, true);
            mTrtcCloud.stopRemoteView(userId);
        }
    }

    @Override
    public void onSpeedTest(TRTCCloudDef.TRTCSpeedTestResult result, int completedCount, int totalCount) {
        Log.d("ONLYLIVEROOM--","onSpeedTest finish count " + completedCount + ",\ttotalCount " + totalCount);
        mTICView.onSpeedTest(result, completedCount, totalCount);
    }

    @Override
    public void memberJoin(String userId) {
        mTICModel.memberJoin(userId);
    }

    /**
     * The model is updated first. If the on-stage member leaves, the stage video is cleared with
     * an empty name and stageUserId is reset. If the teacher leaves, only the remote view stops.
     */
    @Override
    public void memberLeave(String userId) {
        mTICModel.memberLeave(userId);
        if (userId.equals(stageUserId)) {
            mTrtcCloud.stopRemoteView(userId);
            mTICView.updateStageVideo("", false);
            stageUserId = "";
        } else if (userId.equals(mTICModel.getTeacherId())) {
            mTrtcCloud.stopRemoteView(userId);
        }
    }

    @Override
    public void receiveQuestionMessage(QuestionMessage message) {
        mInterActionController.receiveQuestionMessage(message);
    }

    @Override
    public void receiveTimerMessage(TimerMessage message) {
        mInterActionController.receiveTimerMessage(message);
    }

    @Override
    public void receiveFenzuMessage(ArrayList<FenzuMessage> message) {

    }

    @Override
    public void receiveExitFenzuMessage(ExitFenzuMessage message) {

    }

    /**
     * Forwards only when the view is a PhoneLiveActivity; otherwise the call does nothing.
     */
    public void updateInteractActionViewArea(View view) {
        if (mTICView != null)
            if (mTICView instanceof PhoneLiveActivity) {
                ((PhoneLiveActivity) mTICView).updateInteractActionViewArea(view);
            }
    }

    @Override
    public List<RoomMember> getRoomMembers() {
        return mTICModel.getRoomMembers();
    }

    public RoomMember getCurrentMemeber() {
        return mTICModel.getCurrentMember();
    }

    @Override
    public String getTeacherName() {
        return mTICModel.getTeacherName();
    }

    /**
     * getCurrentMemeber must be non-null. For the current user, it syncs the local stage flag.
     * Going on stage, it starts the camera and mic for each permission already granted, then asks
     * the view to check both permissions. For another member, going on stage sets the container
     * background, and going off stage stops that member's remote view.
     */
    public void onStage(RoomMember member) {
        if (member == null) {
            return;
        }
        mTICModel.checkMidWayMember(member);
        if (member.isOnStage()) {
            stageUserId = member.getUserId();
        } else {
            stageUserId = "";
        }
        mTICView.updateStageVideo(member.getName(), member.isCamera());
        if (getCurrentMemeber().getUserId().equals(member.getUserId())) {
            Log.d("ONLYLIVEROOM--", "member onStage is " + member.toString());
            getCurrentMemeber().setOnStage(member.isOnStage());
            mTICView.updateHandleView();
            if (member.isOnStage()) {
                if (mTICView.checkPermissionCamera()) {
                    cameraPermissionResult(true);
                }
                if (mTICView.checkPermissionAudioRecorder()) {
                    micPermissionResult(true);
                }
                mTICView.checkCameraAndMicPermission();
            } else {
                // Leaving the stage turns the camera and mic off, as muteMic keeps them off stage.
                startLocalVideo(false);
                enableAudioCapture(false);
            }
        } else {
            if (member.isOnStage()) {
                ((View) mOnstageVideoView.getParent()).setBackgroundResource(R.drawable.bg_video_off);
            } else {
                mTrtcCloud.stopRemoteView(member.getUserId());
            }
        }
    }

    /**
     * Acts only when isOn is true and the current member is still on stage. false does nothing, so
     * it never stops the camera; onStage, allStepDown and muteMic handle that.
     */
    public void cameraPermissionResult(boolean isOn) {
        if (isOn) {
            if (getCurrentMemeber().isOnStage()) {
                startLocalVideo(true);
                // Reports the stage behaviour with an empty JSON body once the camera is on.
                BehaviorReportHelper.getInstance().reportBehavior(BehaviorReportHelper.TYPE_BEHAVIOR_STAGE, "{}");
            }
        }
    }

    /**
     * Like cameraPermissionResult, false is ignored and capture starts only for a member on stage.
     */
    public void micPermissionResult(boolean isOn) {
        if (isOn) {
            if (getCurrentMemeber().isOnStage()) {
                enableAudioCapture(true);
            }
        }
    }

    /**
     * If the current user is on stage, it clears the flag, stops video and audio, and refreshes
     * the controls. Otherwise it stops the recorded stage user's remote view unless the id is null
     * or empty. stageUserId itself is not cleared here.
     */
    public void allStepDown() {
        if (getCurrentMemeber().isOnStage()) {
            getCurrentMemeber().setOnStage(false);
            startLocalVideo(false);
            enableAudioCapture(false);
            mTICView.updateHandleView();
        } else {
            if (!TextUtils.isEmpty(stageUserId)) {
                mTrtcCloud.stopRemoteView(stageUserId);
            }
        }
    }

    /**
     * Off stage, isOn is ignored: muteMic(true) still calls enableAudioCapture(false). Capture can
     * therefore only be on while the current member is on stage.
     */
    public void muteMic(boolean isOn) {
        if (getCurrentMemeber().isOnStage()) {
            enableAudioCapture(isOn);
        } else {
            enableAudioCapture(false);
        }
    }

    /**
     * Binds the on-stage view to the local USER_ID before starting or stopping. The first argument
     * of startLocalPreview selects the front camera. Nothing happens while mTrtcCloud is null.
     */
    public void startLocalVideo(boolean enable) {
        if (mTrtcCloud != null) {
            mOnstageVideoView.setUserId(LiveRoomConstants.USER_ID);
            if (enable) {
                mTrtcCloud.startLocalPreview(true, mOnstageVideoView);
            } else {
                mTrtcCloud.stopLocalPreview();
            }
        }
    }

    public void enableAudioCapture(boolean enable) {
        if (mTrtcCloud != null) {
            if (enable) {
                mTrtcCloud.startLocalAudio();
            } else {
                mTrtcCloud.stopLocalAudio();
            }
        }
    }

    /**
     * Both players are stopped before super.quitClassRoom so playback ends before the room is
     * left.
     */
    @Override
    public void quitClassRoom(int quitType) {
        if (mTeacherLivePlayer != null) {
            mTeacherLivePlayer.stopPlay();
        }
        if (mOnstageLivePlayer != null) {
            mOnstageLivePlayer.stopPlay();
        }
        super.quitClassRoom(quitType);
    }

    /**
     * Holds the presenter through a WeakReference so the player does not keep it alive. onError
     * replays only the on-stage player, and only when the last reported state was available, using
     * the last recorded user id. onWarning does nothing.
     */
    static class PhoneLivePlayerObserver extends V2TXLivePlayerObserver {
        private WeakReference<PhoneLivePresenter> mRef;

        private PhoneLivePlayerObserver(PhoneLivePresenter landLivePresenter) {
            mRef = new WeakReference<>(landLivePresenter);
        }

        @Override
        public void onError(V2TXLivePlayer player, int code, String msg, Bundle extraInfo) {
            if (mRef.get() == null) {
                return;
            }
            // Restart the on-stage stream while it is still expected to be available
            if (player == mRef.get().mOnstageLivePlayer && mRef.get().mStageVideoAvailable) {
                mRef.get().mOnstageLivePlayer.startPlay(String.format(Locale.CHINA, FORMAT_PHONELIVE_TRTC_URL_FAKE, LiveRoomConstants.ROOM_ID, mRef.get().mStageVideoUserId));
            }
        }

        @Override
        public void onWarning(V2TXLivePlayer player, int code, String msg, Bundle extraInfo) {

        }

        @Override
        public void onRenderVideoFrame(V2TXLivePlayer player, V2TXLiveDef.V2TXLiveVideoFrame videoFrame) {
            super.onRenderVideoFrame(player, videoFrame);
        }
    }
}
