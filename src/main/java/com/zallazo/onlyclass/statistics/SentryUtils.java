package com.zallazo.onlyclass.statistics;

import android.content.Context;

import io.sentry.Sentry;
import io.sentry.android.core.SentryAndroid;

/**
 * Error reporting through Sentry. The project's DSN is not part of the sources, so the DSN is read
 * from the system property "onlyclass.sentry.dsn"; without it Sentry stays disabled and messages
 * are dropped.
 */
public class SentryUtils {

    public static void init(Context context) {
        // The property is read only here, so it must be set before init runs. Setting it later
        // changes nothing.
        SentryAndroid.init(context, options -> options.setDsn(System.getProperty("onlyclass.sentry.dsn", "")));
    }

    public static void sendCaptureMessage(String message) {
        Sentry.captureMessage(message);
    }
}
