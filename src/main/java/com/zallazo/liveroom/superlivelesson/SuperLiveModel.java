package com.zallazo.liveroom.superlivelesson;

import com.zallazo.liveroom.tic.TICBaseModel;

/**
 * 小班课的M层内容
 *
 *
 * @see SuperLivePresenter 小班课P层逻辑处理
 * @see SuperLiveContract 小班课的契约类
 * @see SuperLiveActivity 小班课的View
 */
public class SuperLiveModel extends TICBaseModel<SuperLivePresenter> implements SuperLiveContract.ISuperLiveModel {
    /**
     * All model logic is inherited from the base model, bound to this presenter.
     */
    public SuperLiveModel(SuperLivePresenter presenter) {
        super(presenter);
    }


}
