package com.zallazo.liveroom.interactaction;

import com.zallazo.liveroom.tic.TICBaseModel;
import com.zallazo.liveroom.tic.TICContract;

/**
 * Base model for interactive rooms; all other model behaviour comes from TICBaseModel.
 */
public class InteractBaseModel<T extends TICContract.ITICBasePresenter> extends TICBaseModel<T> implements InteractBaseContract.IInteractBaseModel {

    public InteractBaseModel(T presenter) {
        super(presenter);
    }


    /**
     * Id built from a room id, e.g. room 1024 gives "oc_push_user_1024"; presenters compare
     * incoming user ids against this string.
     */
    @Override
    public String generateBoardPushUserId(int roomId) {
        return "oc_push_user_" + roomId;
    }




}
