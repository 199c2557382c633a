/*
 * Application logic that Tinker runs through TinkerSupportApplication, so the hot-patch loader can
 * sit in front of the real Application. When the base context is attached, it installs MultiDex
 * and then Tinker through Bugly's Beta, with the default load and patch reporters, listener and
 * patch upgrader. onCreate and onTerminate act on the host Application returned by getApplication.
 */
package com.zallazo.onlyclass;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import androidx.multidex.MultiDex;

import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.bugly.beta.Beta;
import com.tencent.tinker.entry.DefaultApplicationLike;
import com.tencent.tinker.lib.listener.DefaultPatchListener;
import com.tencent.tinker.lib.patch.UpgradePatch;
import com.tencent.tinker.lib.reporter.DefaultLoadReporter;
import com.tencent.tinker.lib.reporter.DefaultPatchReporter;
import com.zallazo.liveroom.core.impl.LiveRoomManagerImpl;

public class TinkerApplicationLike extends DefaultApplicationLike {

    public TinkerApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    /**
     * Push registration on create, live-room clean-up on terminate.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        XGPushConfig.enableOtherPush(getApplication(), true);
        XGPushManager.registerPush(getApplication());
    }

    @Override
    public void onTerminate() {
        LiveRoomManagerImpl.getInstance().unInit();
        super.onTerminate();
    }

    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        // MultiDex is installed before Tinker. The result callback passed to installTinker does
        // nothing, so patch outcomes are seen only through the default reporters and listener.
        MultiDex.install(base);

        /**
         * 安装tinker
         */
            Beta.installTinker(this,new DefaultLoadReporter(getApplication()),
                    new DefaultPatchReporter(getApplication()),
                    new DefaultPatchListener(getApplication()),
                    result -> { },
                    new UpgradePatch()
                    );

    }

    /**
     * This object is not itself an Application, so lifecycle callbacks are registered on the host
     * from getApplication.
     */
    public void registerActivityLifecycleCallback(Application.ActivityLifecycleCallbacks callbacks) {
        getApplication().registerActivityLifecycleCallbacks(callbacks);
    }

}
