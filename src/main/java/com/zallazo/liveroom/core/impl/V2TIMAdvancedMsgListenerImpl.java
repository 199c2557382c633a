/*
 * Routes IM SDK message callbacks to a presenter. Each new message is handed to the presenter's
 * signalMessageHandler, and the receipt, revoke and modify callbacks only defer to the base class.
 * The presenter is held weakly, so this listener does not keep it alive; once it has been
 * collected, new messages are silently dropped.
 */
package com.zallazo.liveroom.core.impl;

import com.zallazo.liveroom.tic.TICBasePresenter;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageReceipt;

import java.lang.ref.WeakReference;
import java.util.List;

public class V2TIMAdvancedMsgListenerImpl extends V2TIMAdvancedMsgListener {

    /**
     * Set once in the constructor; get() may return null after the presenter is garbage-collected.
     */
    private WeakReference<TICBasePresenter> ticPresenterRef;

    public V2TIMAdvancedMsgListenerImpl(TICBasePresenter presenter) {
        ticPresenterRef = new WeakReference<>(presenter);
    }

    /**
     * 接收新消息，交给 presenter 的信令处理器
     *
     * @param msg 消息内容
     */
    @Override
    public void onRecvNewMessage(V2TIMMessage msg) {

        // Re-read on each message, because the presenter can be collected between messages.
        TICBasePresenter presenter = ticPresenterRef.get();
        if (presenter != null) {
            presenter.signalMessageHandler.handleSignalMessage(msg);
        }
    }

    /**
     * C2C 消息已读回执
     *
     * @param receiptList 回执列表
     */
    @Override
    public void onRecvC2CReadReceipt(List<V2TIMMessageReceipt> receiptList) {
        super.onRecvC2CReadReceipt(receiptList);
    }

    /**
     * 消息已读回执
     *
     * @param receiptList 回执列表
     */
    @Override
    public void onRecvMessageReadReceipts(List<V2TIMMessageReceipt> receiptList) {
        super.onRecvMessageReadReceipts(receiptList);
    }

    /**
     * 消息撤回
     *
     * @param msgID 撤回的消息的 ID
     */
    @Override
    public void onRecvMessageRevoked(String msgID) {
        super.onRecvMessageRevoked(msgID);
    }

    /**
     * 消息被修改
     *
     * @param msg 修改后的消息
     */
    @Override
    public void onRecvMessageModified(V2TIMMessage msg) {
        super.onRecvMessageModified(msg);
    }
}
