/*
 * Stand-in for the Tencent IM SDK (V2TIMSendCallback), which can't be had here: part of an in-process message
 * bus (see V2TIMManager).
 */
package com.tencent.imsdk.v2;

public interface V2TIMSendCallback<T> {
    void onProgress(int progress);

    void onSuccess(T t);

    void onError(int code, String desc);
}
