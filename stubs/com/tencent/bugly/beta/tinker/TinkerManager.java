/*
 * Stand-in for Bugly's TinkerManager; only its patch result listener type is used.
 */
package com.tencent.bugly.beta.tinker;

public class TinkerManager {

    public interface TinkerPatchResultListener {
        void onPatchResult(Object result);
    }
}
