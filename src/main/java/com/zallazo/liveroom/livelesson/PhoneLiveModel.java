/*
 * Model that only binds the base model to PhoneLivePresenter and adds nothing of its own.
 */
package com.zallazo.liveroom.livelesson;

import com.zallazo.liveroom.tic.TICBaseModel;

public class PhoneLiveModel  extends TICBaseModel<PhoneLivePresenter> implements PhoneLiveContract.ILandLiveModel {
    public PhoneLiveModel(PhoneLivePresenter presenter) {
        super(presenter);
    }
}
