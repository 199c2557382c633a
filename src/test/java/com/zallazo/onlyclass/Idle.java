/*
 * Polls a condition, running queued main-looper tasks between checks and sleeping 10 ms so other
 * threads can post replies, and fails the test after about 10 seconds.
 */
package com.zallazo.onlyclass;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/**
 * Runs the main looper until a condition holds, for replies that arrive from other threads.
 */
public final class Idle {

    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // Runs whatever the reply posted after the condition first held.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
