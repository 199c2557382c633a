/*
 * Listens to every global layout of the activity's decor view and turns the gap below the visible
 * window frame into a keyboard height. The height reaches the listener only when it differs from
 * the last one. Nothing is reported until init registers the listener.
 */
package com.zallazo.liveroom.livelesson;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Reports the soft keyboard's height (0 when it is hidden) from the part of the window left
 * visible.
 */
public class HeightProvider implements ViewTreeObserver.OnGlobalLayoutListener {
    private final View mRootView;
    private HeightListener mListener;
    private int mHeight;

    public interface HeightListener {
        void onHeightChanged(int height);
    }

    public HeightProvider(Activity activity) {
        mRootView = activity.getWindow().getDecorView();
    }

    public HeightProvider init() {
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        return this;
    }

    public HeightProvider setHeightListener(HeightListener listener) {
        mListener = listener;
        return this;
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        mRootView.getWindowVisibleDisplayFrame(visible);
        // Example: a decor view 2000 px high with visible.bottom at 1200 gives 800; with the
        // keyboard hidden, bottom equals the height and the result is 0, and max clamps any
        // negative gap to 0.
        int height = Math.max(0, mRootView.getHeight() - visible.bottom);
        // mHeight starts at 0, so the first report comes only once a nonzero gap appears.
        if (height != mHeight) {
            mHeight = height;
            if (mListener != null) {
                mListener.onHeightChanged(height);
            }
        }
    }
}
