/*
 * Stand-in for the Tencent super player's SuperPlayerView (with the project's
 * removePlayControlView), which can't be had here. It decodes nothing: it takes the model's url,
 * keeps the play state and reports it to its callback; onStreamEnd is the end of the stream (no
 * media here, so whoever ends it calls it), which the callback hears as onPlayComplete.
 */
package com.tencent.liteav.demo.play;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SuperPlayerView extends FrameLayout {
    public static final int PLAYSTATE_PLAYING = 1;
    public static final int PLAYSTATE_END = 4;

    private OnSuperPlayerViewCallback mCallback;
    private SuperPlayerModel mModel;
    private boolean mPlaying;
    private boolean mControlViewRemoved;
    private int mPosition;

    public interface OnSuperPlayerViewCallback {
        void onStartFullScreenPlay();

        void onStopFullScreenPlay();

        void onClickFloatCloseBtn();

        void onClickSmallReturnBtn();

        void onStartFloatWindowPlay();

        void onPlayComplete();

        void onSeekStart(int progress);

        void onStopPlay();

        void updateCurrentPos(long position);

        void updatePlayState(int playState);
    }

    public SuperPlayerView(Context context) {
        super(context);
    }

    public SuperPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayerViewCallback(OnSuperPlayerViewCallback callback) {
        mCallback = callback;
    }

    /** The project's customisation: play without the player's own controls. */
    public void removePlayControlView() {
        mControlViewRemoved = true;
    }

    public void playWithModel(SuperPlayerModel model) {
        mModel = model;
        mPosition = 0;
        mPlaying = true;
        if (mCallback != null) {
            mCallback.updatePlayState(PLAYSTATE_PLAYING);
        }
    }

    /** Moves playback to the given second. */
    public void seek(int position) {
        mPosition = position;
        if (mCallback != null) {
            mCallback.updateCurrentPos(position);
        }
    }

    public int getCurrentPosition() {
        return mPosition;
    }

    public SuperPlayerModel getModel() {
        return mModel;
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public void onStreamEnd() {
        if (!mPlaying) {
            return;
        }
        mPlaying = false;
        if (mCallback != null) {
            mCallback.updatePlayState(PLAYSTATE_END);
            mCallback.onPlayComplete();
        }
    }

    public void release() {
        mPlaying = false;
    }

    public void resetPlayer() {
        mPlaying = false;
        mModel = null;
    }
}
