/*
 * Measures class time from a fixed start in milliseconds and hands it as formatted text to a
 * Handler held weakly, so this runnable does not keep the handler alive.
 */
package com.zallazo.liveroom.roomstate;

import android.os.Handler;
import android.os.Message;

import com.zallazo.liveroom.tic.TICBasePresenter;

import java.lang.ref.WeakReference;

/**
 * 上课经过的时间
 *
 */
public class ElapsedTimeRunnable implements Runnable {

    private static final String PERSIST_TIME_FORMAT = "\u5df2\u5f00\u8bfe  %02d:%02d:%02d";
    private WeakReference<Handler> handlerRef;
    /**
     * volatile so setRun(false) from another thread is seen by the loop; it takes effect at the
     * next check, up to about one second later.
     */
    private volatile boolean isRun = true;
    private long actualBeginTime;

    public ElapsedTimeRunnable(Handler handler, long actualBeginTime) {
        handlerRef = new WeakReference<>(handler);
        this.actualBeginTime = actualBeginTime;
    }

    public void setRun(boolean run) {
        this.isRun = run;
    }

    /**
     * Posts the elapsed time as MESSAGE_ELAPSED_TIME once per second until setRun(false) or the handler
     * is collected. Runs on its own thread because it blocks in sleep.
     */
    @Override
    public void run() {
        Handler handler;
        while ((handler = handlerRef.get()) != null && isRun) {
            Message message = handler.obtainMessage(TICBasePresenter.MESSAGE_ELAPSED_TIME);
            long persistTime = System.currentTimeMillis() - actualBeginTime;
            // Example: 3,723,500 ms gives hour 1; the remainder 123,500 gives min 2; the remaining
            // 3,500 gives second 3, shown as 01:02:03. Past 99 hours the hour field just grows
            // wider.
            long hour = persistTime / (1000 * 3600);
            long min = (persistTime % (1000 * 3600)) / (1000 * 60);
            long second = (persistTime % (1000 * 3600) % (1000 * 60)) / 1000;
            String time = String.format(PERSIST_TIME_FORMAT, hour, min, second);
            message.obj = time;
            message.sendToTarget();
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
