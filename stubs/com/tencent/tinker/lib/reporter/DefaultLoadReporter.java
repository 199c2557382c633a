/*
 * Stand-in for Tencent Tinker's DefaultLoadReporter; with no patch loader here it only keeps its context.
 */
package com.tencent.tinker.lib.reporter;

import android.content.Context;

public class DefaultLoadReporter {
    protected final Context context;

    public DefaultLoadReporter(Context context) {
        this.context = context;
    }
}
