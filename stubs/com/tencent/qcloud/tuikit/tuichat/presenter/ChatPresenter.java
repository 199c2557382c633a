/*
 * Stand-in for the chat UI kit's ChatPresenter: sends the chat view's messages through the IM
 * SDK and turns received IM messages into message beans. The kit's place for custom message
 * types: a custom message whose JSON data has "businessID" "card" becomes a CardMessageBean (the
 * data is the CardMessage), "mute" a MuteMessageBean (its "text"); other custom data is not chat.
 */
package com.tencent.qcloud.tuikit.tuichat.presenter;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.qcloud.tuikit.tuichat.bean.ChatInfo;
import com.tencent.qcloud.tuikit.tuichat.bean.message.CardMessage;
import com.tencent.qcloud.tuikit.tuichat.bean.message.CardMessageBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.MuteMessageBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TextMessageBean;
import com.tencent.qcloud.tuikit.tuichat.ui.view.message.MessageAdapter;

import java.nio.charset.StandardCharsets;

public abstract class ChatPresenter {
    protected ChatInfo chatInfo;
    protected MessageAdapter adapter;

    public void setAdapter(MessageAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * The message joins the list only after the send succeeds, and a failed send shows nothing;
     * the kit adds it at once as sending and marks it failed on error.
     */
    public void sendMessage(TUIMessageBean message) {
        V2TIMManager.getMessageManager().sendMessage(message.getV2TIMMessage(), null, chatInfo.getId(), 0, false, null,
                new V2TIMSendCallback<V2TIMMessage>() {
                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onSuccess(V2TIMMessage v2TIMMessage) {
                        message.setCommonAttribute(v2TIMMessage);
                        if (adapter != null) {
                            adapter.addMessage(message);
                        }
                    }

                    @Override
                    public void onError(int code, String desc) {
                    }
                });
    }

    protected void onReceived(V2TIMMessage message) {
        if (chatInfo == null || !chatInfo.getId().equals(message.getGroupID()) || adapter == null) {
            return;
        }
        TUIMessageBean bean = toBean(message);
        if (bean != null) {
            adapter.addMessage(bean);
        }
    }

    public static TUIMessageBean toBean(V2TIMMessage message) {
        TUIMessageBean bean;
        if (message.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT) {
            bean = new TextMessageBean();
        } else {
            JsonObject data;
            try {
                data = JsonParser.parseString(new String(message.getCustomElem().getData(), StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (RuntimeException e) {
                return null;
            }
            String businessID = data.has("businessID") ? data.get("businessID").getAsString() : "";
            if ("card".equals(businessID)) {
                CardMessageBean card = new CardMessageBean();
                card.setCardMessage(new Gson().fromJson(data, CardMessage.class));
                bean = card;
            } else if ("mute".equals(businessID)) {
                MuteMessageBean mute = new MuteMessageBean();
                mute.setMuteMessage(data.get("text").getAsString());
                bean = mute;
            } else {
                return null;
            }
        }
        bean.setCommonAttribute(message);
        bean.onProcessMessage(message);
        return bean;
    }
}
