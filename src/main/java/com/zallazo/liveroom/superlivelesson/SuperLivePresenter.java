package com.zallazo.liveroom.superlivelesson;

import com.zallazo.liveroom.databean.webdata.WebIntentData;
import com.zallazo.liveroom.tic.TICBasePresenter;

/**
 * Presenter of the super live class on the CDN: the class plays in the super player from the
 * moment it begins (already begun at entry, or the teacher's class notice).
 */
public class SuperLivePresenter extends TICBasePresenter<SuperLiveContract.ISuperLiveView, SuperLiveContract.ISuperLiveModel>
        implements SuperLiveContract.ISuperLivePresenter {

    public SuperLivePresenter(SuperLiveActivity view) {
        super();
        // The casts below hold because this constructor accepts only a SuperLiveActivity.
        mTICView = view;
        mTICModel = new SuperLiveModel(this);
    }

    /** Declared here so that SuperLiveActivity, in this package, can call it. */
    @Override
    protected void init(WebIntentData data) {
        super.init(data);
    }

    @Override
    public void classNotice(boolean start) {
        super.classNotice(start);
        if (start) {
            ((SuperLiveActivity) mTICView).beginClass();
        }
    }

    @Override
    public void checkActualBeginTime(String beginTime) {
        ((SuperLiveActivity) mTICView).beginClass();
    }
}
