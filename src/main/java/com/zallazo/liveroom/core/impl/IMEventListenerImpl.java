/*
 * Forwards two IM SDK session events, being kicked offline and the user signature expiring, to a
 * TIC presenter. The presenter is held through a weak reference, so this listener does not keep it
 * alive. Once the presenter has been collected, both events are dropped silently.
 */
package com.zallazo.liveroom.core.impl;

import com.zallazo.liveroom.tic.TICContract;
import com.tencent.imsdk.v2.V2TIMSDKListener;

import java.lang.ref.WeakReference;

public class IMEventListenerImpl extends V2TIMSDKListener {
    private WeakReference<TICContract.ITICBasePresenter> ticPresenterRef;

    public IMEventListenerImpl(TICContract.ITICBasePresenter ticPresenter){
        ticPresenterRef = new WeakReference<>(ticPresenter);
    }
    @Override
    public void onKickedOffline() {
        TICContract.ITICBasePresenter presenter = ticPresenterRef.get();
        if(presenter!=null) {
            presenter.onForceOffline();
        }
    }

    @Override
    public void onUserSigExpired() {
        TICContract.ITICBasePresenter presenter = ticPresenterRef.get();
        if(presenter!=null) {
            presenter.onUserSigExpired();
        }
    }
}
