/*
 * Wraps a CardMessage as a chat message. CardMessageHolder reads it through getCardMessage, so it
 * must be set before the item is bound.
 */
package com.tencent.qcloud.tuikit.tuichat.bean.message;

import com.tencent.imsdk.v2.V2TIMMessage;

public class CardMessageBean extends TUIMessageBean{

    private CardMessage cardMessage;

    public CardMessage getCardMessage() {
        return cardMessage;
    }

    public void setCardMessage(CardMessage cardMessage) {
        this.cardMessage = cardMessage;
    }

    @Override
    public void onProcessMessage(V2TIMMessage v2TIMMessage) {

    }

    @Override
    public String onGetDisplayString() {
        return null;
    }
}
