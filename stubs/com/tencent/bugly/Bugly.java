/*
 * Stand-in for Tencent Bugly (crash reporting and upgrade service), which can't be had here; it
 * reports nothing.
 */
package com.tencent.bugly;

import android.content.Context;

public class Bugly {

    public static void init(Context context, String appId, boolean isDebug) {
    }
}
