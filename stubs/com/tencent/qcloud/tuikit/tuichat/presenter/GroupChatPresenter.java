/*
 * Stand-in for the chat UI kit's GroupChatPresenter, with the project's customisation: the card
 * click listener that CardMessageHolder calls.
 */
package com.tencent.qcloud.tuikit.tuichat.presenter;

import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuikit.tuichat.bean.GroupInfo;
import com.tencent.qcloud.tuikit.tuichat.interfaces.OnCardClickListener;

public class GroupChatPresenter extends ChatPresenter {
    public OnCardClickListener onCardClickListener;

    public void initListener() {
        V2TIMManager.getMessageManager().addAdvancedMsgListener(new V2TIMAdvancedMsgListener() {
            @Override
            public void onRecvNewMessage(V2TIMMessage msg) {
                onReceived(msg);
            }
        });
    }

    public void setGroupInfo(GroupInfo groupInfo) {
        chatInfo = groupInfo;
    }

    public void setCardClickListener(OnCardClickListener listener) {
        onCardClickListener = listener;
    }
}
