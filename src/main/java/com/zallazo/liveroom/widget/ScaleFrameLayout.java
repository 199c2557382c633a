/*
 * Hosts a zoomable view and handles pinch zoom, double-tap zoom and panning on it. The layout
 * makes itself its own touch listener and, unless child touch is enabled, intercepts every touch
 * so that onTouch sees it. onTouch feeds each event first to the double-tap detector, then to the
 * pinch detector, and then applies the drag itself. All three paths write scale and translation
 * straight onto mImageView, which must be assigned from outside before any gesture works. mLastDx
 * and mLastDy are the shared pan state that zooming re-clamps.
 */
package com.zallazo.liveroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * 显示网课的画面, 此类处理缩放
 *
 */
public class ScaleFrameLayout extends ConstraintLayout  implements ViewTreeObserver.OnGlobalLayoutListener,
        ScaleGestureDetector.OnScaleGestureListener,View.OnTouchListener
{
    private boolean isOnce = false;
    private float mInitScale = 1f;
    /**
     * Double tap zooms to this scale when the view is below it; otherwise it zooms back to
     * mInitScale.
     */
    private float mClickScale = 2f;
    //最小缩放比例
    private float mMinScale = 1f;
    //最大缩放比例
    private float mMaxScale = 4f;

    private boolean enableChildTouch = false;

    private ScaleGestureDetector mScaleGesture;
    private GestureDetector mGesture;
    /**
     * Target of every scale and translation call; onTouch ignores all input while it is null.
     */
    public View mImageView;
    private int mTouchSlop;

    private float mLastX;
    private float mLastY;

    /**
     * Accumulated translation last applied to mImageView, kept in step with its translationX and
     * translationY so that pinch and double-tap can re-clamp it.
     */
    private float mLastDx;
    private float mLastDy;
    /**
     * Drag baseline: when the finger count changes, the averaged touch point jumps, so the last
     * point is reset instead of being treated as movement.
     */
    private int mLastPointerCount;//上一次手指点击的数量
    private boolean isCanDrag;//是否可以进行页面拖动 默认为false 如果达到一定的移动量 可以进行后续的处理
    private boolean isCheckX;
    private boolean isCheckY;
    private boolean isAutoScale;//双击缩放控制变量
    public ScaleFrameLayout(@NonNull Context context, @androidx.annotation.Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ScaleFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public ScaleFrameLayout(@NonNull Context context, @androidx.annotation.Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnTouchListener(this);
        mScaleGesture = new ScaleGestureDetector(context,this);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener(){
            @Override
            public boolean onDoubleTap(MotionEvent e)
            {
                // A double tap while the animation is still running is consumed but ignored.
                if (isAutoScale) return true;//放大和缩小过程中不进行双击缩放的处理。
                float x = e.getX();
                float y = e.getY();
                if (mImageView.getScaleX() < mClickScale)
                {
                    postDelayed(new ScaleRunnale(x, y, mClickScale), 16);
                    isAutoScale = true;
                } else
                {
                    postDelayed(new ScaleRunnale(x, y, mInitScale), 16);
                    isAutoScale = true;
                }
                return true;
            }
        });
        // Scaled touch slop: a drag only starts after the averaged point has moved farther than
        // this.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true steals every touch from the children, so it reaches this layout's own
        // onTouch listener.
        return !enableChildTouch;
    }

    public boolean isEnableChildTouch() {
        return enableChildTouch;
    }

    public void setEnableChildTouch(boolean enableChildTouch) {
        this.enableChildTouch = enableChildTouch;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on attach and removed on detach so the tree observer holds no reference to a
        // detached view.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {

    }



    //当前缩放的比例
    @Override
    public boolean onScale(ScaleGestureDetector detector) {

        float scaleFactor = detector.getScaleFactor();
        float scale = mImageView.getScaleX();
        //scale 达不到 maxScale 或者还能继续缩小
        if ((scale < mMaxScale && scaleFactor > 1.0f) || (scale > mMinScale && scaleFactor < 1.0f)) {
            float nowScale;
            // The new scale grows additively by (factor - 1), not multiplicatively. For example,
            // scale 2 with factor 1.1 gives 2.1. If the product would fall within 0.02 of a limit
            // or past it, the scale snaps to exactly 1 or 4.
            if ((scale * scaleFactor) < (mMinScale - 0.02)) {
                nowScale = 1f;
            } else if ((scale * scaleFactor) > (mMaxScale - 0.02)) {
                nowScale = 4f;
            } else {
                nowScale = scale + (scaleFactor - 1f);
            }
            if(nowScale < mInitScale) {
                nowScale = 1f;
            }
            mImageView.setScaleX(nowScale);
            mImageView.setScaleY(nowScale);

            //把平移量限制在缩放后允许的范围内
            float maxDx = (mImageView.getWidth() * (nowScale-1f) / 2f);
            if(mLastDx < -maxDx) {
                mLastDx = -maxDx;
                mImageView.setTranslationX(mLastDx);
            } else
            if(mLastDx > maxDx) {
                mLastDx = maxDx;
                mImageView.setTranslationX(mLastDx);
            }
            float maxDy = (mImageView.getHeight() * (nowScale-1f) / 2f);
            if(mLastDy < -maxDy) {
                mLastDy = -maxDy;
                mImageView.setTranslationY(mLastDy);
            } else
            if(mLastDy > maxDy) {
                mLastDy = maxDy;
                mImageView.setTranslationY(mLastDy);
            }
        }
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(mImageView == null){
            return false;
        }
        // When the double-tap listener reports the tap as handled, the event stops here and
        // neither pinch nor drag sees it.
        if(mGesture.onTouchEvent(event)){
            return true;
        }
        // The pinch detector gets every event so its own pointer tracking stays consistent, even
        // during a plain one-finger drag.
        mScaleGesture.onTouchEvent(event);
        float x = 0f;
        float y = 0f;
        //得到多个触摸点的x与y均值
        int pointerCount = event.getPointerCount();
        for (int i = 0; i < pointerCount; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x /= pointerCount;
        y /= pointerCount;

        //每当触摸点发生变化时，重置mLastX , mLastY
        if (mLastPointerCount != pointerCount) {
            isCanDrag = false;
            mLastX = x;
            mLastY = y;
        }
        mLastPointerCount = pointerCount;
        // Uses the unmasked action, so only DOWN, MOVE, UP and CANCEL are matched; pointer down
        // and up events reach no case.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (null != mImageView && mImageView.getScaleX() > 1.0f){
                    // While zoomed in, the parent is asked not to intercept, so scrolling
                    // containers don't take the pan gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (null != mImageView && mImageView.getScaleX() > 1.0f){
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                float dx = x - mLastX;
                float dy = y - mLastY;
                if (!isCanDrag) {
                    isCanDrag = isMoveAction(dx, dy);
                }
                if (isCanDrag) {
                    isCheckX = true;
                    isCheckY = true;
                    //同步水平方向拖动
                    if(mImageView.getScaleX() < mInitScale) {
                        isCheckX = false;
                        dx = 0f;
                    }
                    if(mImageView.getScaleY() < mInitScale) {
                        isCheckY = false;
                        dy = 0f;
                    }
                    float maxDx = (mImageView.getWidth() * (mImageView.getScaleX()-1f) / 2f);
                    // The whole step on an axis is dropped if it would reach or pass the overhang
                    // limit, so the pan stops short of the edge rather than clamping to it. At
                    // scale 1 the limit is 0 and no pan happens.
                    if(mLastDx+dx > -maxDx && mLastDx+dx < maxDx) {
                        mLastDx += dx;
                        mImageView.setTranslationX(mLastDx);
                    }

                    //垂直方向也可拖动
                    float maxDy = (mImageView.getHeight() * (mImageView.getScaleY()-1f) / 2f);
                    if(mLastDy+dy > -maxDy && mLastDy+dy < maxDy) {
                        mLastDy += dy;
                        mImageView.setTranslationY(mLastDy);
                    }

                }
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Forces the baseline reset on the next touch, because any new pointer count will
                // differ from 0.
                mLastPointerCount = 0;
                break;
        }
        // Every event is consumed so the gesture stream keeps arriving here.
        return true;
    }

    /**
     * Straight-line distance against the slop. For example, dx 6 and dy 8 give 10, which starts a
     * drag only if the slop is below 10.
     */
    private boolean isMoveAction(float dx, float dy) {
        return Math.sqrt(dx * dx + dy * dy) > mTouchSlop;
    }
    //双击放大与缩小
    private class ScaleRunnale implements Runnable {
        //缩放动画 插值
        private static final float BIGGER = 1.08f;
        private static final float SMALLER = 0.96f;
        private float mTargetScale;
        private float x;
        private float y;
        private float mTempScale;
        /**
         * 传入目标缩放值，根据目标值去进行放大或者缩小
         *
         * @param targetScale
         */
        public ScaleRunnale(float x, float y, float targetScale)
        {
            this.x = x;
            this.y = y;
            this.mTargetScale = targetScale;
            if (mImageView.getScaleX() < targetScale)
            {
                mTempScale = BIGGER;
            }
            if (mImageView.getScaleX() > targetScale)
            {
                mTempScale = SMALLER;
            }
        }
        @Override
        public void run() {
            //进行缩放
            float tempScale = mImageView.getScaleX() * mTempScale;
            // Each animated step is held within [1, 2] whatever the target, so the last frame
            // lands exactly on the bound.
            if(tempScale < 1F) {
                tempScale = 1F;
            } else
            if(tempScale > 2f) {
                tempScale = 2f;
            }
            mImageView.setScaleX(tempScale);
            mImageView.setScaleY(tempScale);
            float currentScale = mImageView.getScaleX();
            //把平移量限制在缩放后允许的范围内
            float maxDx = (mImageView.getWidth() * (tempScale-1f) / 2f);
            if(mLastDx < -maxDx) {
                mLastDx = -maxDx;
                mImageView.setTranslationX(mLastDx);
            } else
            if(mLastDx > maxDx) {
                mLastDx = maxDx;
                mImageView.setTranslationX(mLastDx);
            }
            float maxDy = (mImageView.getHeight() * (tempScale-1f) / 2f);
            if(mLastDy < -maxDy) {
                mLastDy = -maxDy;
                mImageView.setTranslationY(mLastDy);
            } else
            if(mLastDy > maxDy) {
                mLastDy = maxDy;
                mImageView.setTranslationY(mLastDy);
            }
            //如果值在合法范围内，继续缩放
            if (((mTempScale > 1f) && (currentScale < mTargetScale))
                    || ((mTempScale < 1f) && (currentScale > mTargetScale)))
            {
                // Re-posts itself every 16 ms until the scale reaches or passes the target, then
                // clears isAutoScale so double tap works again.
                postDelayed(this, 16);
            } else
            {
                isAutoScale = false;
            }
        }
    }
}
