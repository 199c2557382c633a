/*
 * A delayed task that sets the praise-teacher option of an InteractActivity back to enabled; it
 * holds the activity only weakly and does nothing once the activity is gone.
 */
package com.zallazo.liveroom.interactlesson;

import java.lang.ref.WeakReference;

/**
 * 重新允许点赞老师的Runnable
 */
public class PraiseTeacherEnableRunnable implements Runnable {
    private WeakReference<InteractActivity> mRef;

    public PraiseTeacherEnableRunnable(InteractActivity interactActivity) {
        mRef = new WeakReference<>(interactActivity);
    }

    @Override
    public void run() {
        if (mRef.get() != null) {
            mRef.get().setPraiseTeacherEnable(true);
        }
    }
}
