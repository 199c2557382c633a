/*
 * Groups the model, view and presenter roles of the interactive lesson screen, each extending the
 * shared TIC base contract where one exists. The model owns room membership lookups and join or
 * leave updates. The presenter exposes the same lookups plus local camera, microphone, stage and
 * board controls, and handlers for incoming classroom signals. The view receives updates to
 * render, such as network type, voice volumes, speed-test progress and elapsed time.
 */
package com.zallazo.liveroom.interactlesson;

import com.zallazo.liveroom.databean.RoomMember;
import com.zallazo.liveroom.databean.signaldata.DiceMessage;
import com.zallazo.liveroom.databean.signaldata.RushQuestionMessage;
import com.zallazo.liveroom.tic.TICContract;
import com.zallazo.liveroom.widget.LiveVideoRootView;
import com.tencent.trtc.TRTCCloudDef;

import java.util.ArrayList;
import java.util.List;

public interface InteractContract {

    /**
     * Two lookups exist by user id; the implementation searches different member lists for them
     * and differs on a missing id.
     */
    interface IInteractModel extends TICContract.ITICBaseModel{
        /**
         * 根据userId获取房间成员
         * @param userId
         * @return
         */
        RoomMember getRoomMemberByUserId(String userId);

        RoomMember getMember(String userId);

        ArrayList<RoomMember> getRoomMembers();

        String getTeacherId();

        String getTeacherName();

        RoomMember getCurrentMember();

        RoomMember memberJoin(String userId);

        void memberLeave(String userId);
    }

    interface IInteractView extends TICContract.ITICBaseView {

        /**
         * This returns the container the presenter uses to place video streams.
         */
        LiveVideoRootView getVideoView();

        /**
         * 更新网络
         * @param netType
         */
        void updateNetworkType(int netType);

        /**
         * 更新声音
         * @param list
         * @param totalVolume
         */
        void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> list,int totalVolume);

        /**
         * Progress arrives as finishedCount out of totalCount together with the result of the test
         * that just finished.
         */
        void onSpeedTest(TRTCCloudDef.TRTCSpeedTestResult currentResult, int finishedCount, int totalCount);

        /**
         *  课堂进入时间更新
         * @param totalTimeStr
         */
        void updateElapsedTime(String totalTimeStr);

        void enableBoard(boolean enable);

        void resetFenzuView();

        /**
         * 更新分组控制view
         */
        void updateHandleView();
    }

    /**
     * These are called from the view layer; the three receive methods take typed signal objects
     * rather than raw messages.
     */
    interface IInteractPresenter{
        String getTeacherId();

        String getTeacherName();

        RoomMember getCurrentMemeber();

        RoomMember getRoomMemberByUserId(String userId);

        List<RoomMember> getRoomMembers();

        void startLocalVideo(boolean open);

        void switchCamera();

        /**
         * 上麦
         */
        void onStage(RoomMember member);

        void allStepDown();

        void muteMic(boolean isMute);

        void enableAudioCapture(boolean isEnable);

        /**
         * 接收表扬信息
         */
        void receivePraiseMessage(RoomMember roomMember);

        /**
         * 接收骰子信息
         */
        void receiveDiceMessage(DiceMessage message);

        /**
         * 接收抢答信息
         */
        void receiveRushQuestionMessage(RushQuestionMessage message);

        /**
         * This reports whether a remote user's audio stream can currently be played.
         */
        void onTICUserAudioAvailable(String userId ,boolean available);

        void enableBoard(boolean enable);
    }



}
