/*
 * Extends the base listener for interactive rooms by forwarding the video, sub-stream and audio
 * availability events that the base ignores. The same presenter object is passed to the base,
 * which keeps handling members, speed tests and exit.
 */
package com.zallazo.liveroom.core.impl;

import android.util.Log;

import com.zallazo.liveroom.interactaction.InteractBasePresenter;

public class TICInteractEventListener extends TICBaseEventListener {
    private InteractBasePresenter interactBasePresenter;
    public TICInteractEventListener(InteractBasePresenter basePresenter) {
        super(basePresenter);
        // Kept as the interactive subtype so the availability calls can reach methods declared on
        // InteractBasePresenter.
        interactBasePresenter = basePresenter;
    }

    @Override
    public void onTICUserVideoAvailable(String userId, boolean available){
        interactBasePresenter.onTICUserVideoAvailable(userId, available);
    }

    @Override
    public void onTICUserSubStreamAvailable(String userId, boolean available) {
        interactBasePresenter.onTICUserSubStreamAvailable(userId, available);
        // Logged after forwarding here, while the audio handler below logs first.
        Log.i("ONLYLIVEROOM--", "onTICUserSubStreamAvailable:" + userId + "|" + available);
    }

    @Override
    public void onTICUserAudioAvailable(String userId, boolean available) {
        Log.i("ONLYLIVEROOM--", "onTICUserAudioAvailable:" + userId + "|" + available);
        interactBasePresenter.onTICUserAudioAvailable(userId, available);
    }
}
