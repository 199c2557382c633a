/*
 * Overlay for the live room that shows or hides a top bar and a bottom bar in response to taps,
 * and passes back-button and full-screen clicks to a registered callback. A single tap toggles the
 * bars and a double tap shows them. When the bars are shown, a hide is scheduled seven seconds
 * later. Pressing down cancels the pending hide and lifting the finger schedules it again.
 * Full-screen mode keeps the bottom bar hidden even while the overlay is showing. The hide task
 * holds the view through a weak reference.
 */
package com.zallazo.liveroom.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallazo.liveroom.R;

import java.lang.ref.WeakReference;

public class LiveRoomControlView extends RelativeLayout implements View.OnClickListener {

    private View mLayoutTop;
    private View mLayoutBottom;
    private View mRoomFullScreen;
    private View mRoomBackToHome;
    private TextView mRoomCourseName;
    private GestureDetector mGestureDetector;

    private boolean isShowing;
    private boolean isFullScreen;

    private IControlCallback mControlCallback;

    public LiveRoomControlView(Context context) {
        super(context);
        initView(context);
    }

    public LiveRoomControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LiveRoomControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.live_room_control_view, this);
        mLayoutTop = findViewById(R.id.live_room_control_top);
        mLayoutBottom = findViewById(R.id.live_room_control_bottom);

        mRoomBackToHome = findViewById(R.id.live_room_back_view);
        mRoomBackToHome.setOnClickListener(this);
        mRoomCourseName = findViewById(R.id.live_room_course_title);
        mRoomFullScreen = findViewById(R.id.live_room_fullscreen_btn);
        mRoomFullScreen.setOnClickListener(this);

        // Created before the gesture listener below, which posts it; the field itself is declared
        // at the end of the class.
        mHideViewRunnable = new HideViewControllerViewRunnable(this);

        mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                toggle();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap always shows the bars, never hides them, and restarts the
                // seven-second hide timer.
                show();
                if (mHideViewRunnable != null) {
                    removeCallbacks(mHideViewRunnable);
                    postDelayed(mHideViewRunnable, 7 * 1000);
                }
                return true;
            }
        });
        // Long press is turned off so a held press is not reported as a long press.
        mGestureDetector.setIsLongpressEnabled(false);
    }

    public void setCallback(IControlCallback controlCallback) {
        mControlCallback = controlCallback;
    }

    public void setRoomCourseName(String roomCourseName) {
        mRoomCourseName.setText(roomCourseName);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (null != mGestureDetector) {
            // Every event goes to the detector first; a single tap is confirmed only after the
            // double-tap timeout, so toggle runs with a short delay.
            mGestureDetector.onTouchEvent(event);
        }
        // Touching down cancels the auto-hide so the bars stay up while a finger is down. Lifting
        // the finger schedules it again in seven seconds.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            removeCallbacks(mHideViewRunnable);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            postDelayed(mHideViewRunnable, 7 * 1000);
        }
        // Consuming every event, including ACTION_DOWN, is what makes the later MOVE and UP events
        // reach this view and the detector.
        return true;
    }

    private void toggle() {
        // Hiding leaves any pending hide task in place; when it runs it just calls hide again.
        if (isShowing) {
            hide();
        } else {
            show();
            if (mHideViewRunnable != null) {
                removeCallbacks(mHideViewRunnable);
                postDelayed(mHideViewRunnable, 7 * 1000);
            }
        }
    }

    /**
     * The bottom bar follows the full-screen flag, so show in full-screen mode reveals only the
     * top bar.
     */
    public void show() {
        isShowing = true;
        mLayoutTop.setVisibility(VISIBLE);
        if (isFullScreen) {
            mLayoutBottom.setVisibility(GONE);
        } else {
            mLayoutBottom.setVisibility(VISIBLE);
        }
    }

    public void hide() {
        isShowing = false;
        mLayoutTop.setVisibility(GONE);
        mLayoutBottom.setVisibility(GONE);
    }

    public boolean isFullScreen() {
        return isFullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        isFullScreen = fullScreen;
        // Leaving full screen while hidden does not reveal the bottom bar; it appears on the next
        // show.
        if (isFullScreen) {
            mLayoutBottom.setVisibility(GONE);
        } else if (isShowing) {
            mLayoutBottom.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks are ignored until setCallback has supplied a listener.
        if (null == mControlCallback) return;
        int id = view.getId();
        if (id == R.id.live_room_back_view) {
            mControlCallback.onBackViewClick();
        } else if (id == R.id.live_room_fullscreen_btn) {
            mControlCallback.onFullScreenClick();
        }
    }

    public interface IControlCallback {
        void onBackViewClick();

        void onFullScreenClick();
    }

    /**
     * Posted with a delay on the view; it hides the bars only if the view has not yet been
     * collected.
     */
    static class HideViewControllerViewRunnable implements Runnable {
        public WeakReference<LiveRoomControlView> mWefController;

        public HideViewControllerViewRunnable(LiveRoomControlView controller) {
            mWefController = new WeakReference<>(controller);
        }

        @Override
        public void run() {
            if (null == mWefController || null == mWefController.get()) return;
            mWefController.get().hide();
        }
    }

    private HideViewControllerViewRunnable mHideViewRunnable;
}
