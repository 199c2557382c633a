/*
 * Callback that delivers either a typed result or a failure code with a message.
 */
package com.zallazo.liveroom.web.callback;

public interface IDataReaderCallback<T> {
    void onSuccess(T data);

    void onFailure(int code, String message);
}
