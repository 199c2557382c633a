/*
 * Model of the TRTC super live class; adds nothing to TICBaseModel and only passes it the
 * presenter.
 */
package com.zallazo.liveroom.superlivelesson.trtc;

import com.zallazo.liveroom.superlivelesson.SuperLiveContract;
import com.zallazo.liveroom.tic.TICBaseModel;

public class SuperLiveTrtcModel extends TICBaseModel<SuperLiveTrtcPresenter> implements SuperLiveContract.ISuperLiveModel {

    public SuperLiveTrtcModel(SuperLiveTrtcPresenter presenter) {
        super(presenter);
    }
}
