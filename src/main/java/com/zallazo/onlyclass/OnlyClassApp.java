/*
 * Application class that turns on other push channels and registers the device with XG push at
 * start-up, then shuts down the live-room manager on terminate.
 */
package com.zallazo.onlyclass;

import androidx.multidex.MultiDexApplication;

import com.zallazo.liveroom.core.impl.LiveRoomManagerImpl;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

public class OnlyClassApp extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        XGPushConfig.enableOtherPush(getApplicationContext(), true);
        XGPushManager.registerPush(getApplicationContext());
    }

    @Override
    public void onTerminate() {
        LiveRoomManagerImpl.getInstance().unInit();
        super.onTerminate();
    }
}
