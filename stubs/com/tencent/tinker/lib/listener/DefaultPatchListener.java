/*
 * Stand-in for Tencent Tinker's DefaultPatchListener; with no patch loader here it only keeps its context.
 */
package com.tencent.tinker.lib.listener;

import android.content.Context;

/**
 * Has no onPatchReceived, unlike Tinker's, which checks patches.
 */
public class DefaultPatchListener {
    protected final Context context;

    public DefaultPatchListener(Context context) {
        this.context = context;
    }
}
