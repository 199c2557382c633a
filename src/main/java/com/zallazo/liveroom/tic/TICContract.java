/*
 * Declares the three MVP roles of a classroom as nested interfaces. The presenter takes server
 * signal messages, sync data and sign-in loss events. The view reports permission, speed-test and
 * network state and attaches or detaches the whiteboard, IM and screen-share views. The model
 * keeps the room roster, looked up by user id. Only signatures are fixed here; the order of calls
 * is left to the implementers.
 */
package com.zallazo.liveroom.tic;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zallazo.liveroom.databean.RoomMember;
import com.zallazo.liveroom.databean.signaldata.ExitFenzuMessage;
import com.zallazo.liveroom.databean.signaldata.FenzuMessage;
import com.zallazo.liveroom.databean.signaldata.NoticeMessage;
import com.zallazo.liveroom.databean.signaldata.QuestionMessage;
import com.zallazo.liveroom.databean.signaldata.TimerMessage;
import com.zallazo.liveroom.databean.webdata.WebRoomMember;
import com.tencent.trtc.TRTCCloudDef;

import java.util.ArrayList;

/**
 * MVP contract shared by every classroom: the signal messages and IM events the presenter takes,
 * what the classroom screen shows, and the roster the model keeps.
 */
public interface TICContract {

    /**
     * The base presenter contract supplies the shared presenter methods; this interface adds only
     * the classroom's signal and IM handling.
     */
    interface ITICBasePresenter extends com.zallazo.liveroom.BaseContract.IBasePresenter {
        void muteChat(boolean mute);

        void classNotice(boolean start);

        void receiveQuestionMessage(QuestionMessage questionMessage);

        void receiveTimerMessage(TimerMessage timerMessage);

        void receiveNoticeMessage(NoticeMessage noticeMessage);

        void addSyncData(String data);

        /**
         * Unlike the other receive methods, this takes a whole list of FenzuMessage in one call.
         */
        void receiveFenzuMessage(ArrayList<FenzuMessage> fenzuMessageList);

        void receiveExitFenzuMessage(ExitFenzuMessage exitFenzuMessage);

        /**
         * Neither this nor onUserSigExpired carries data, so the presenter must decide for itself
         * how to leave or renew the session.
         */
        void onForceOffline();

        void onUserSigExpired();
    }

    interface ITICBaseView {
        void updateElapsedTime(String time);

        boolean checkPermissionCamera();

        boolean checkPermissionAudioRecorder();

        boolean checkCameraAndMicPermission();

        void cameraPermissionResult(boolean result);

        void micPermissionResult(boolean result);

        /**
         * finishedCount and totalCount give the test's progress, e.g. 2 and 5 mean two of five
         * results are in.
         */
        void onSpeedTest(TRTCCloudDef.TRTCSpeedTestResult currentResult, int finishedCount, int totalCount);

        void updateNetworkType(int netType);

        void setRoomTitle(String title);

        void teacherJoin(boolean visible);

        /**
         * Exposes the root content layout so that code outside the view can place views into it.
         */
        ConstraintLayout getMainContentLayout();

        void addBoardView();

        void removeBoardView();

        void setSubStream(String userId, boolean show);

        void addIMView();

        void enableMute(boolean mute);

        /** The classroom is left (exitFrom: 0 the user, else TRTC's exit reason): close the screen. */
        void finishClassRoom(int exitFrom);
    }

    interface ITICBaseModel {
        String generateBoardPushUserId(int roomId);

        RoomMember getMemberByUserId(String userId);

        void checkMidWayMember(RoomMember member);

        RoomMember getTeacherMember();

        void initAllMembers(ArrayList<WebRoomMember> members);

        /**
         * voiceOff tells the model whether the local member starts with audio off.
         */
        void currentMemberJoin(String userId, boolean voiceOff);

        /**
         * Unlike currentMemberJoin, this returns the member it adds or finds, so the caller can
         * act on it at once.
         */
        RoomMember memberJoin(String userId);

        void memberLeave(String userId);

        ArrayList<RoomMember> getRoomMembers();

        RoomMember getCurrentMember();

        String getTeacherName();

        String getTeacherId();
    }
}
