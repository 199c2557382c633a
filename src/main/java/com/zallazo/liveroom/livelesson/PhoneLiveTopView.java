/*
 * Full-screen overlay for the phone live screen. It shows either a top bar (title, delay text,
 * network icon, back button) or, in video fullscreen, just an exit button. Taps toggle it, and
 * HideViewControllerViewRunnable hides it 7000 ms after the last touch or show. onTouchEvent
 * decides which touches it consumes and which fall through to views beneath. It uses flags the
 * host sets: keyboard showing, fullscreen, stage-type bits, and the interaction view's area.
 */
package com.zallazo.liveroom.livelesson;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zallazo.liveroom.R;
import com.zallazo.liveroom.tic.TICBaseView;
import com.zallazo.liveroom.utils.SizeUtils;
import com.tencent.trtc.TRTCCloudDef;

import java.lang.ref.WeakReference;

public class PhoneLiveTopView extends ConstraintLayout implements View.OnClickListener {

    private View mTopView;
    private TextView mRoomTitle;
    private TextView mNetworkDelayTimeView;
    private View mNetworkStatusView;
    private boolean isSelfShowing;
    /**
     * True from show() until hide(). While false and not fullscreen, onTouchEvent lets the side
     * regions fall through.
     */
    private boolean isSoftKeyboardShowing;
    private GestureDetector mGestureDetector;
    private HideViewControllerViewRunnable mHideViewRunnable;
    private View mExitFullscreenView;
    private boolean isVideoFullscreen;
    private View mInteractActionView;


    private int stageType = STAGE_TYPE_NULL;

    /**
     * Bit flags with values 1, 2 and 4, tested with & in onTouchEvent. STAGE_TYPE_NULL matches
     * neither video check, so it adds no pass-through area.
     */
    public static final int STAGE_TYPE_NULL = 1;
    public static final int STAGE_TYPE_VIDEO_SHOW = 1 << 1;
    public static final int STAGE_TYPE_VIDEO_FOLD = 2 << 1;


    public interface IPhoneLiveTopCallback {
        void onBackIconClick();
    }

    private IPhoneLiveTopCallback phoneLiveTopCallback;
    /**
     * Compared only with NET_TYPE_MOBILE. Set it through updateNetworkType before quality updates
     * so the right icon family is chosen.
     */
    int networkType;

    public PhoneLiveTopView(Context context) {
        super(context);
        initView(context);
    }

    public PhoneLiveTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PhoneLiveTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Every constructor calls this. The back icon and the exit-fullscreen button share onClick, so
     * both report onBackIconClick.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.phone_live_top_main_layout, this, true);
        mTopView = findViewById(R.id.phone_live_top_view);
        mRoomTitle = findViewById(R.id.phone_live_room_title);
        mNetworkDelayTimeView = findViewById(R.id.phone_live_network_delay_view);
        mNetworkStatusView = findViewById(R.id.phone_live_network_status_icon);

        View backIcon = findViewById(R.id.phone_live_back_icon);
        backIcon.setOnClickListener(this);

        mExitFullscreenView = findViewById(R.id.phone_live_exit_fullscreen);
        mExitFullscreenView.setOnClickListener(this);

        mHideViewRunnable = new HideViewControllerViewRunnable(this);

        // A double tap always shows the bar and restarts the 7000 ms hide timer. A confirmed
        // single tap toggles it. Long press is disabled so holding a finger down fires neither.
        mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                show();
                if (mHideViewRunnable != null) {
                    removeCallbacks(mHideViewRunnable);
                    postDelayed(mHideViewRunnable, 7000);
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                toggle();
                return true;
            }
        });
        mGestureDetector.setIsLongpressEnabled(false);
    }

    public void setCallback(IPhoneLiveTopCallback phoneLiveTopCallback) {
        this.phoneLiveTopCallback = phoneLiveTopCallback;
    }

    public void setRoomTitle(String title) {
        mRoomTitle.setText(title);
    }

    /**
     * The round-trip time is shown with an "ms" suffix, e.g. rtt 45 gives "45ms".
     */
    public void setNetworkDelayTimeAndStatus(TRTCCloudDef.TRTCSpeedTestResult result) {
        mNetworkDelayTimeView.setText(result.rtt + "ms");
        updateNetworkTypeQuality(result.quality);
    }

    /**
     * Values 1–2 map to level 1 icons, 3 to level 2, and 4–5 to level 3. Any other value leaves
     * drawable at 0, which removes the icon background.
     */
    public void updateNetworkTypeQuality(int quality) {
        int drawable = 0;
        switch (quality) {
            case 1:
            case 2:
                // The mobile network type selects the data icons; any other value selects the wifi
                // icons.
                drawable = networkType == TICBaseView.NET_TYPE_MOBILE ? R.drawable.ic_data_1 : R.drawable.ic_wifi_1;
                break;
            case 3:
                drawable = networkType == TICBaseView.NET_TYPE_MOBILE ? R.drawable.ic_data_2 : R.drawable.ic_wifi_2;
                break;
            case 4:
            case 5:
                drawable = networkType == TICBaseView.NET_TYPE_MOBILE ? R.drawable.ic_data_3 : R.drawable.ic_wifi_3;
                break;
            default:
                break;
        }
        mNetworkStatusView.setBackgroundResource(drawable);
    }

    public void updateNetworkType(int networkType) {
        this.networkType = networkType;
    }

    public void setSoftKeyboardShowing(boolean isSoftKeyboardShowing) {
        this.isSoftKeyboardShowing = isSoftKeyboardShowing;
    }

    public void setVideoFullscreen(boolean videoFullscreen) {
        isVideoFullscreen = videoFullscreen;
    }

    public void updateStageType(int type) {
        stageType = type;
    }

    /**
     * Returning false lets the touch reach views underneath; true consumes it. While the soft
     * keyboard shows, every touch passes through.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isSoftKeyboardShowing) {
            return false;
        }
        // While hidden, leave touches in the side areas to the views underneath
        if (!isSelfShowing && !isVideoFullscreen) {

            // For a width of 1000 px, any touch with x > 750 passes through.
            if (event.getX() > getWidth() * 3.0 / 4) {
                return false;
            }
            // After the previous check x ≤ 750, so this frees a strip 60 dp wide just left of the
            // 3/4 line, within 81 dp of the bottom.
            if (event.getX() > getWidth() * 3.0 / 4 - SizeUtils.dip2px(getContext(), 60) && event.getY() > getHeight() - SizeUtils.dip2px(getContext(), 81)) {
                return false;
            }

            // For a width of 1000 px, this frees x > 750 − 240 = 510 with y < 750 × 0.3 × 9/16 ≈
            // 126.6 px.
            if ((stageType & STAGE_TYPE_VIDEO_SHOW) != 0) {
                if (event.getX() > getWidth() * 3.0 / 4 - getWidth() * 3.0 / 4 * 0.32 && event.getY() < getWidth() * 3.0 / 4 * 0.3 * 9.0 / 16) {
                    return false;
                }
            } else if ((stageType & STAGE_TYPE_VIDEO_FOLD) != 0) {
                // In the fold state, this frees a box 80 dp left of the 3/4 line and 56 dp from
                // the top.
                if (event.getX() > getWidth() * 3.0 / 4 - SizeUtils.dip2px(getContext(), 80)
                        && event.getY() < SizeUtils.dip2px(getContext(), 56)) {
                    return false;
                }
            }
        }
        // Applies even while the bar is shown. The interaction view must still be attached. Its
        // getX/getY bounds are compared directly with this view's touch coordinates.
        if (mInteractActionView != null && mInteractActionView.getParent() != null
                && event.getX() > mInteractActionView.getX()
                && event.getX() < mInteractActionView.getX() + mInteractActionView.getWidth()
                && event.getY() > mInteractActionView.getY()
                && event.getY() < mInteractActionView.getY() + mInteractActionView.getHeight()) {
            return false;
        }
        if (mGestureDetector != null) {
            mGestureDetector.onTouchEvent(event);
        }
        // ACTION_DOWN cancels a pending hide so the bar stays up while a finger is down. ACTION_UP
        // schedules a new hide 7000 ms later.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            removeCallbacks(mHideViewRunnable);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            postDelayed(mHideViewRunnable, 7000);
        }
        return true;
    }

    public void updateInteractActionViewArea(View view) {
        mInteractActionView = view;
    }

    private void toggle() {
        if (isSelfShowing) {
            hide();
        } else {
            show();
            if (mHideViewRunnable != null) {
                removeCallbacks(mHideViewRunnable);
                postDelayed(mHideViewRunnable, 7000);
            }
        }
    }

    /**
     * Fullscreen shows only the exit button, otherwise only the top bar. hide() hides both,
     * whichever was shown.
     */
    public void show() {
        isSelfShowing = true;
        if (isVideoFullscreen) {
            mExitFullscreenView.setVisibility(VISIBLE);
        } else {
            mTopView.setVisibility(VISIBLE);
        }
    }

    public void hide() {
        isSelfShowing = false;
        mTopView.setVisibility(GONE);
        mExitFullscreenView.setVisibility(GONE);
    }

    /**
     * When no callback is set, a click does nothing, and the bar does not hide.
     */
    @Override
    public void onClick(View v) {
        if (phoneLiveTopCallback != null) {
            phoneLiveTopCallback.onBackIconClick();
            hide();
        }
    }

    /**
     * Posted and removed on this view. It holds the view weakly and does nothing if the view has
     * already been collected.
     */
    static class HideViewControllerViewRunnable implements Runnable {
        public WeakReference<PhoneLiveTopView> mWefController;

        public HideViewControllerViewRunnable(PhoneLiveTopView controller) {
            mWefController = new WeakReference<>(controller);

        }

        @Override
        public void run() {
            if (mWefController != null && mWefController.get() != null) {
                mWefController.get().hide();
            }
        }
    }

}
