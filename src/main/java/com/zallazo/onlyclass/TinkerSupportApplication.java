/*
 * Application entry point that hands start-up to Tinker's loader and the TinkerApplicationLike
 * delegate, which holds the app's own lifecycle code.
 */
package com.zallazo.onlyclass;

import com.tencent.tinker.loader.app.TinkerApplication;

public class TinkerSupportApplication extends TinkerApplication {

    public TinkerSupportApplication() {
        // The delegate is named by a string, so moving or renaming TinkerApplicationLike means
        // updating it here. The two false values are tinkerLoadVerifyFlag and useSafeMode, in the
        // order of the five-argument constructor.
        super(15,
                "com.zallazo.onlyclass.TinkerApplicationLike",
                "com.tencent.tinker.loader.TinkerLoader",
                false,
                false
        );
    }

    protected TinkerSupportApplication(int tinkerFlags) {
        super(tinkerFlags);
    }

    protected TinkerSupportApplication(int tinkerFlags, String delegateClassName) {
        super(tinkerFlags, delegateClassName);
    }

    protected TinkerSupportApplication(int tinkerFlags, String delegateClassName, String loaderClassName, boolean tinkerLoadVerifyFlag, boolean useSafeMode) {
        super(tinkerFlags, delegateClassName, loaderClassName, tinkerLoadVerifyFlag, useSafeMode);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
