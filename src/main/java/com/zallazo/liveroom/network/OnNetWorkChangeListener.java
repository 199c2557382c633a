package com.zallazo.liveroom.network;

/**
 * 网络状态监听器
 *
 */
public interface OnNetWorkChangeListener {

    /**
     * Called when the network state changes; carries no details, so listeners must query the state
     * themselves.
     */
    void onNetWorkChange();

}
