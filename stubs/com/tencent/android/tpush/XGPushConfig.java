/*
 * Stand-in for Tencent push (TPNS) XGPushConfig, which can't be had here: keeps the settings and
 * the device token that registration issued.
 */
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
    static boolean sOtherPush;
    static String sToken;

    public static void enableOtherPush(Context context, boolean enable) {
        sOtherPush = enable;
    }

    /** The device token, or null before registration. */
    public static String getToken(Context context) {
        return sToken;
    }
}
