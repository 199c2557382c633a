/*
 * Joins and leaves a classroom for a subclass whose constructor must first set mTICView and
 * mTICModel, since init uses both at once. The join result returns per module through
 * JoinClassRoomCallback into joinClassSuccess or joinClassError. Signal messages and IM events
 * come back in through the registered listeners and are forwarded to InteractActionController, the
 * model or the view. State shared with subclasses includes the main-thread handler, the
 * elapsed-time runnable and the TRTCCloud that screens drive directly. quitClassRoom undoes the
 * registrations made in init.
 */
package com.zallazo.liveroom.tic;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.zallazo.liveroom.LiveRoomConstants;
import com.zallazo.liveroom.core.impl.IMEventListenerImpl;
import com.zallazo.liveroom.core.impl.LiveRoomManagerImpl;
import com.zallazo.liveroom.core.impl.TICBaseEventListener;
import com.zallazo.liveroom.core.impl.V2TIMAdvancedMsgListenerImpl;
import com.zallazo.liveroom.databean.RoomMember;
import com.zallazo.liveroom.databean.signaldata.ExitFenzuMessage;
import com.zallazo.liveroom.databean.signaldata.FenzuMessage;
import com.zallazo.liveroom.databean.signaldata.NoticeMessage;
import com.zallazo.liveroom.databean.signaldata.QuestionMessage;
import com.zallazo.liveroom.databean.signaldata.TimerMessage;
import com.zallazo.liveroom.databean.webdata.WebIntentData;
import com.zallazo.liveroom.interactaction.InteractActionController;
import com.zallazo.liveroom.roomstate.ElapsedTimeRunnable;

import java.util.ArrayList;

/**
 * Base of every classroom presenter. init takes the room from the intent data into
 * LiveRoomConstants and the model, registers the TRTC event listener and the IM listeners (signal
 * messages go to signalMessageHandler), and joins the classroom (TRTC room and chat group);
 * quitClassRoom leaves it and closes the screen.
 */
public abstract class TICBasePresenter<V extends TICContract.ITICBaseView, T extends TICContract.ITICBaseModel>
        implements TICContract.ITICBasePresenter {
    private static final String TAG = "ONLYLIVEROOM--";
    /**
     * Handler message whose obj is the elapsed-time text handed to the view's updateElapsedTime.
     */
    public static final int MESSAGE_ELAPSED_TIME = 10001;

    protected V mTICView;
    protected T mTICModel;
    /**
     * Public so screens such as SuperLiveTrtcActivity can start and stop remote views with it;
     * null until init.
     */
    public TRTCCloud mTrtcCloud;
    public SignalMessageHandler signalMessageHandler;
    protected TICBaseEventListener ticBaseEventListener;
    protected Handler mHandler;
    protected ElapsedTimeRunnable elapsedTimeRunnable;
    protected long localTimeDiffer;
    protected InteractActionController mInterActionController;
    protected String roomName;
    private IMEventListenerImpl mIMEventListener;
    private V2TIMAdvancedMsgListenerImpl mMsgListener;

    protected void init(WebIntentData data) {
        // Bound to the main looper, so updateElapsedTime runs on the UI thread whichever thread
        // sends the message.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MESSAGE_ELAPSED_TIME) {
                    mTICView.updateElapsedTime((String) msg.obj);
                }
            }
        };
        // With null data the LiveRoomConstants session values keep what they held before and the
        // model gets no members, but listeners are still registered and the room is still joined.
        if (data != null) {
            LiveRoomConstants.ROOM_ID = data.getRoomId();
            LiveRoomConstants.PARENT_ROOM_ID = data.getParentId();
            LiveRoomConstants.USER_ID = data.getUserId();
            LiveRoomConstants.TOKEN = data.getToken();
            LiveRoomConstants.USER_SIG = data.getUserSig();
            LiveRoomConstants.LESSON_TYPE = data.getLessonType();
            // Example: room 1234 gives "chat1234" as both chat id and chat name.
            LiveRoomConstants.CHAT_ID = LiveRoomConstants.CHAT_NAME = "chat" + data.getRoomId();
            LiveRoomConstants.ROOM_FEEDBACK_URL = data.getRoomFeedbackUrl();
            LiveRoomConstants.actualBeginTime = data.getActualBeginTime();
            roomName = data.getRoomName();
            localTimeDiffer = data.getCheckLocalTime();
            // All members are loaded before the current user is marked as joined with the intent's
            // chat-mute flag.
            mTICModel.initAllMembers(data.getMembers());
            mTICModel.currentMemberJoin(data.getUserId(), data.isMuteChat());
        }
        mTrtcCloud = LiveRoomManagerImpl.getInstance().getTRTCClound();
        signalMessageHandler = new SignalMessageHandler<>(this);
        // Needs the view's main content layout, so the screen must have found it before calling
        // init.
        mInterActionController = new InteractActionController(this, mTICView.getMainContentLayout());
        mInterActionController.setRoomId(LiveRoomConstants.ROOM_ID);
        // Kept across repeated init calls, so the one instance added here is the one quitClassRoom
        // removes.
        if (ticBaseEventListener == null) {
            ticBaseEventListener = new TICBaseEventListener(this);
        }
        LiveRoomManagerImpl.getInstance().addEventListener(ticBaseEventListener);
        mIMEventListener = new IMEventListenerImpl(this);
        V2TIMManager.getInstance().addIMSDKListener(mIMEventListener);
        mMsgListener = new V2TIMAdvancedMsgListenerImpl(this);
        V2TIMManager.getMessageManager().addAdvancedMsgListener(mMsgListener);
        // An announcement from the intent goes through the same path as a notice signal, which is
        // why the controller is built first.
        if (data != null && !TextUtils.isEmpty(data.getAnnouncementContent())) {
            NoticeMessage notice = new NoticeMessage();
            notice.setAnnouncementContent(data.getAnnouncementContent());
            receiveNoticeMessage(notice);
        }
        // Posted, so that the class begins when the subclass's own init is done (which may mute
        // the remote audio).
        if (!TextUtils.isEmpty(LiveRoomConstants.actualBeginTime)) {
            mHandler.post(() -> checkActualBeginTime(LiveRoomConstants.actualBeginTime));
        }
        // Joined last, so join callbacks find the listeners, the controller and the handler
        // already in place.
        joinClassRoom();
    }

    public void joinClassRoom() {
        LiveRoomManagerImpl.getInstance().joinClassroom(new JoinClassRoomCallback(this));
    }

    /**
     * Leaves the TRTC room and both groups, stops listening and closes the screen.
     */
    public void quitClassRoom(int exitFrom) {
        // Listeners are removed before leaving so no event reaches a closing screen; the screen is
        // finished at once, without waiting for QuitClassRoomCallback.
        stopElapsedTime();
        LiveRoomManagerImpl.getInstance().removeEventListener(ticBaseEventListener);
        V2TIMManager.getInstance().removeIMSDKListener(mIMEventListener);
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(mMsgListener);
        LiveRoomManagerImpl.getInstance().quitClassroom(new QuitClassRoomCallback(this));
        mTICView.finishClassRoom(exitFrom);
    }

    /**
     * The class has begun ("yyyy-MM-dd HH:mm:ss", server time); each classroom shows it in its own
     * way (InteractBasePresenter: the elapsed time).
     */
    public void checkActualBeginTime(String beginTime) {
    }

    /**
     * Stops the count and clears the field, so later calls, such as from classNotice and
     * quitClassRoom, do nothing.
     */
    private void stopElapsedTime() {
        if (elapsedTimeRunnable != null) {
            elapsedTimeRunnable.setRun(false);
            elapsedTimeRunnable = null;
        }
    }

    @Override
    public void muteChat(boolean mute) {
        mTICView.enableMute(mute);
    }

    /** The teacher begins (true) or ends (false) the class. */
    @Override
    public void classNotice(boolean start) {
        // A repeated begin stops the count that runs before it starts its own.
        stopElapsedTime();
        // An end notice only stops the count; a begin uses the begin time from LiveRoomConstants
        // again.
        if (start) {
            checkActualBeginTime(LiveRoomConstants.actualBeginTime);
        }
    }

    public void joinClassSuccess(String module) {
        Log.d(TAG, "join class success: " + module);
        // The IM module brings up the chat and the TRTC module the room title; any other module is
        // only logged.
        if (LiveRoomManagerImpl.MODULE_IM_ROOM.equals(module)) {
            addIMView();
        } else if (LiveRoomManagerImpl.MODULE_TRTC_SDK.equals(module)) {
            mTICView.setRoomTitle(roomName);
        }
    }

    /**
     * Failures are only logged; no retry or exit follows.
     */
    public void joinClassError(String module, int errCode, String errMsg) {
        Log.e(TAG, "join class error: " + module + ", " + errCode + ", " + errMsg);
    }

    public void quitClassSuccess(String module) {
        Log.d(TAG, "quit class success: " + module);
    }

    public void quitClassError(String module, int errCode, String errMsg) {
        Log.e(TAG, "quit class error: " + module + ", " + errCode + ", " + errMsg);
    }

    public void addIMView() {
        mTICView.addIMView();
    }

    public void memberJoin(String userId) {
        mTICModel.memberJoin(userId);
    }

    public void memberLeave(String userId) {
        mTICModel.memberLeave(userId);
    }

    /** TRTC left the room by itself (kicked or room dismissed). */
    public void exitRoom(int reason) {
        // The reason goes on as exitFrom, so a reason of 1 makes finishClassRoom return
        // RESULT_CODE_REMOVED.
        quitClassRoom(reason);
    }

    public void onSpeedTest(TRTCCloudDef.TRTCSpeedTestResult result, int finishedCount, int totalCount) {
        mTICView.onSpeedTest(result, finishedCount, totalCount);
    }

    /**
     * Empty hooks for the stream and volume events, for subclasses to override.
     */
    public void onTICUserVideoAvailable(String userId, boolean available) {
    }

    public void onTICUserSubStreamAvailable(String userId, boolean available) {
    }

    public void onTICUserAudioAvailable(String userId, boolean available) {
    }

    public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
    }

    @Override
    public void receiveQuestionMessage(QuestionMessage questionMessage) {
        // Question, timer and notice signals all go to the interaction controller built in init.
        mInterActionController.receiveQuestionMessage(questionMessage);
    }

    @Override
    public void receiveTimerMessage(TimerMessage timerMessage) {
        mInterActionController.receiveTimerMessage(timerMessage);
    }

    @Override
    public void receiveNoticeMessage(NoticeMessage noticeMessage) {
        mInterActionController.receiveNoticeMessage(noticeMessage);
    }

    /** Whiteboard sync data from the other members. */
    @Override
    public void addSyncData(String data) {
        // Fed straight into the shared whiteboard controller of LiveRoomManagerImpl.
        LiveRoomManagerImpl.getInstance().getBoardController().addSyncData(data);
    }

    /**
     * Group split and exit signals are ignored unless a subclass overrides them.
     */
    @Override
    public void receiveFenzuMessage(ArrayList<FenzuMessage> fenzuMessageList) {
    }

    @Override
    public void receiveExitFenzuMessage(ExitFenzuMessage exitFenzuMessage) {
    }

    /** The same account signed in elsewhere: leave the class. */
    @Override
    public void onForceOffline() {
        // exitFrom 0, so the screen is closed without the removed result.
        quitClassRoom(0);
    }

    @Override
    public void onUserSigExpired() {
        quitClassRoom(0);
    }

    /**
     * Both lookups are answered by the model.
     */
    public RoomMember getCurrentMember() {
        return mTICModel.getCurrentMember();
    }

    public String getTeacherId() {
        return mTICModel.getTeacherId();
    }
}
