/*
 * Groups the model, presenter and view interfaces for the phone live lesson. PhoneLiveActivity
 * implements the view, and PhoneLiveModel implements the model. The view interface extends the
 * base view contract with teacher and on-stage video lookups and with stage and hand updates.
 */
package com.zallazo.liveroom.livelesson;

import com.zallazo.liveroom.databean.RoomMember;
import com.zallazo.liveroom.tic.TICContract;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloudDef;

import java.util.List;

public class PhoneLiveContract {

    interface ILandLiveModel extends TICContract.ITICBaseModel {
    }

    interface ILandLivePresenter {
        List<RoomMember> getRoomMembers();

        String getTeacherName();
    }

    interface ILandLiveView extends TICContract.ITICBaseView{
        /**
         * 获得教师视频view
         * */
        TXCloudVideoView getTeacherVideoView();

        TXCloudVideoView getOnstageVideoView();

        /**
         * onStage true shows the named member's stage video; false hides it.
         */
        void updateStageVideo(String userName, boolean onStage);

        void updateHandleView();

        @Override
        void onSpeedTest(TRTCCloudDef.TRTCSpeedTestResult trtcSpeedTestResult, int completedCount, int totalCount);

    }
}
