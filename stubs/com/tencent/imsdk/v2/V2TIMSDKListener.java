/*
 * Stand-in for the Tencent IM SDK (V2TIMSDKListener), which can't be had here: part of an in-process message
 * bus (see V2TIMManager).
 */
package com.tencent.imsdk.v2;

public abstract class V2TIMSDKListener {
    /** The same user signed in on another client. */
    public void onKickedOffline() {
    }

    public void onUserSigExpired() {
    }
}
