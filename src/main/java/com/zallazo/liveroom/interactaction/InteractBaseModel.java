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
     * Id built from a room code, e.g. code 1024 gives "oc_push_user_1024"; presenters compare
     * incoming user ids against this string.
     */
    @Override
    public String generateBoardPushUserId(int code) {
        return "oc_push_user_" + code;
    }




}
