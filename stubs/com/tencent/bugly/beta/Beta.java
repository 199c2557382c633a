/*
 * Stand-in for Bugly's Beta (hot-fix through Tinker). There is no patch server here, so
 * installing Tinker only records that it was asked for.
 */
package com.tencent.bugly.beta;

import com.tencent.bugly.beta.tinker.TinkerManager;

public class Beta {
    public static boolean tinkerInstalled;

    public static void installTinker(Object applicationLike, Object loadReporter, Object patchReporter,
                                     Object patchListener, TinkerManager.TinkerPatchResultListener resultListener,
                                     Object upgradePatch) {
        tinkerInstalled = true;
    }
}
