/*
 * Passes the result of joining a classroom to a presenter. It holds the presenter only through a
 * weak reference, so a pending callback does not keep it alive. If the presenter has already been
 * collected, success and error are both dropped without any action.
 */
package com.zallazo.liveroom.tic;

import com.zallazo.liveroom.callback.TICCallback;

import java.lang.ref.WeakReference;

public class JoinClassRoomCallback implements TICCallback<String> {
    private WeakReference<TICBasePresenter> presenterRef;
    
    public JoinClassRoomCallback(TICBasePresenter presenter){
        this.presenterRef = new WeakReference<TICBasePresenter>(presenter);
    }
    
    @Override
    public void onSuccess(String module) {
        // The reference is read once into a local variable, so the object cannot be collected
        // between the null check and the call.
        TICBasePresenter presenter = presenterRef.get();
        if(presenter != null){
            presenter.joinClassSuccess(module);
        }
    }

    @Override
    public void onError(String module, int errCode, String errMsg) {
        TICBasePresenter presenter = presenterRef.get();
        if(presenter != null){
            presenter.joinClassError(module, errCode, errMsg);
        }
    }
}
