/*
 * Groups the interfaces that tie the super-live presenter, model and activity together. The
 * presenter interface declares nothing, the model interface only inherits the base model contract,
 * and the view interface adds video-view getters, hand and stage updates, and redeclares
 * onSpeedTest from the base view.
 */
package com.zallazo.liveroom.superlivelesson;

import com.zallazo.liveroom.tic.TICContract;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloudDef;

/**
 * 小班课契约类，定义小班课逻辑处理需要实现的内容
 * P层是Presenter，定义逻辑处理接口
 * V层是View，定义视图处理接口
 * M层是Model，定义模型构建相关接口
 *
 *
 */
public class SuperLiveContract {

    /**
     *小班课{@link SuperLivePresenter} 需要实现的接口
     */
    public interface ISuperLivePresenter {

    }

    /**
     * 小班课{@link SuperLiveModel} 需要实现的接口
     */
    public interface ISuperLiveModel extends TICContract.ITICBaseModel {

    }

    /**
     * 小班课的View {@link SuperLiveActivity} 需要实现的接口
     */
    public interface ISuperLiveView extends TICContract.ITICBaseView {

        /**
         * May return null; SuperLiveActivity returns null from both getters.
         */
        TXCloudVideoView getTeacherVideoView();

        TXCloudVideoView getOnstageVideoView();

        void updateHandleView();

        void updateStageVideo(String tid, boolean hasVideo);

        @Override
        void onSpeedTest(TRTCCloudDef.TRTCSpeedTestResult currentResult, int finishedCount, int totalCount);
    }
}
