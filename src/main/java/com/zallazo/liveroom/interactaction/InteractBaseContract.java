/*
 * Groups the interfaces for the interactive classroom layers: a presenter reacting to board init,
 * remote audio, video and sub-stream availability and audio routing, plus a view and a model
 * extending the TIC base contracts.
 */
package com.zallazo.liveroom.interactaction;

import com.zallazo.liveroom.BaseContract;
import com.zallazo.liveroom.tic.TICContract;

public class InteractBaseContract {

    public interface IInteractBasePresenter extends BaseContract.IBasePresenter {
        void onTEBInit();

        void onTICUserVideoAvailable(final String userId, boolean available);

        void onTICUserAudioAvailable(final String userId, boolean available);

        void onTICUserSubStreamAvailable(String userId, boolean available);

        void setAudioRoute(int route);


    }

    public interface IInteractBaseView extends TICContract.ITICBaseView {


        @Override
        void updateElapsedTime(String time);
        @Override
        boolean checkPermissionCamera();

        @Override
        boolean checkPermissionAudioRecorder();

        @Override
        boolean checkCameraAndMicPermission();
    }

    public interface IInteractBaseModel extends TICContract.ITICBaseModel {


        /**
         * Implementations return the user id that presenters treat as the board push stream and
         * mute on arrival.
         */
        @Override
        String generateBoardPushUserId(int roomId);
    }
}
