/*
 * Stand-in for Tencent Tinker's DefaultPatchReporter; with no patch loader here it only keeps its context.
 */
package com.tencent.tinker.lib.reporter;

import android.content.Context;

public class DefaultPatchReporter {
    protected final Context context;

    public DefaultPatchReporter(Context context) {
        this.context = context;
    }
}
