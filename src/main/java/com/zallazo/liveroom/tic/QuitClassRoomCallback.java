/*
 * Passes the result of leaving a classroom to a presenter, which it holds weakly. Once the
 * presenter is collected, both outcomes are dropped silently. The callback itself never retries or
 * reports anything.
 */
package com.zallazo.liveroom.tic;

import com.zallazo.liveroom.callback.TICCallback;

import java.lang.ref.WeakReference;

public class QuitClassRoomCallback implements TICCallback<String> {
    private WeakReference<TICBasePresenter> presenterRef; 
    
    public QuitClassRoomCallback(TICBasePresenter presenter){
        this.presenterRef = new WeakReference<TICBasePresenter>(presenter);
    }
    
    @Override
    public void onSuccess(String module) {
        // Reading into a local variable keeps the presenter reachable for the length of the call.
        TICBasePresenter presenter = presenterRef.get();
        if(presenter != null){
            presenter.quitClassSuccess(module);
        }
    }

    @Override
    public void onError(String module, int errCode, String errMsg) {
        TICBasePresenter presenter = presenterRef.get();
        if(presenter != null){
            presenter.quitClassError(module, errCode, errMsg);
        }
    }
	
}
