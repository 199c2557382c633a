/*
 * Builds the super live top bar from the phone live layout and shows one of two states. The normal
 * state shows the bar with back and title. Full screen shows only the exit button. A soft-keyboard
 * flag, set from outside, makes the bar ignore touches. Clicks go to one callback.
 */
package com.zallazo.liveroom.superlivelesson;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zallazo.liveroom.R;

/**
 * Top bar of the super live class, after PhoneLiveTopView: back and the room title, or only
 * "exit full screen" while the video fills the screen.
 */
public class SuperLiveTopView extends ConstraintLayout implements View.OnClickListener {
    private View mTopView;
    private TextView mRoomTitle;
    private View mExitFullscreenView;
    /**
     * Starts false, so touches are handled until setSoftKeyboardShowing(true) is called.
     */
    private boolean isSoftKeyboardShowing;
    private ISuperLiveTopCallback superLiveTopCallback;

    public interface ISuperLiveTopCallback {
        void onBackIconClick();
    }

    public SuperLiveTopView(Context context) {
        super(context);
        initView(context);
    }

    public SuperLiveTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Reuses the phone live layout and its ids, so any change to that layout also changes this
        // bar.
        LayoutInflater.from(context).inflate(R.layout.phone_live_top_main_layout, this, true);
        mTopView = findViewById(R.id.phone_live_top_view);
        mRoomTitle = findViewById(R.id.phone_live_room_title);
        findViewById(R.id.phone_live_back_icon).setOnClickListener(this);
        mExitFullscreenView = findViewById(R.id.phone_live_exit_fullscreen);
        mExitFullscreenView.setOnClickListener(this);
    }

    public void setCallback(ISuperLiveTopCallback superLiveTopCallback) {
        this.superLiveTopCallback = superLiveTopCallback;
    }

    public void setRoomTitle(String title) {
        mRoomTitle.setText(title);
    }

    /**
     * Only stores the flag; onTouchEvent reads it on the next touch and the view does not redraw.
     */
    public void setSoftKeyboardShowing(boolean isSoftKeyboardShowing) {
        this.isSoftKeyboardShowing = isSoftKeyboardShowing;
    }

    public void setVideoFullscreen(boolean videoFullscreen) {
        // The two views always take opposite visibilities, so exactly one of the bar and the exit
        // button shows.
        mTopView.setVisibility(videoFullscreen ? GONE : VISIBLE);
        mExitFullscreenView.setVisibility(videoFullscreen ? VISIBLE : GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While the soft keyboard is up, touches go to the views underneath.
        return !isSoftKeyboardShowing && super.onTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        // Both the back icon and the exit-full-screen button land here and call the same
        // onBackIconClick; v is not checked.
        if (superLiveTopCallback != null) {
            superLiveTopCallback.onBackIconClick();
        }
    }
}
