package com.tencent.qcloud.tuikit.tuichat.ui.view.message.viewholder;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.tencent.qcloud.tuikit.tuichat.R;
import com.tencent.qcloud.tuikit.tuichat.bean.message.MuteMessageBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;

public class MuteMessageHolder extends MessageBaseHolder {

    protected TextView mChatTipsTv;

    public MuteMessageHolder(View itemView) {
        super(itemView);
        mChatTipsTv = itemView.findViewById(R.id.chat_mute_tv);
    }

    @Override
    public int getVariableLayout() {
        return R.layout.message_adapter_content_mute;
    }

    @Override
    public void layoutViews(TUIMessageBean message, int position) {
        super.layoutViews(message, position);
        // For a revoked message the extra is parsed as HTML into the tip, and the view is then
        // hidden. When the extra is null the view keeps its previous state.
        if (message.getStatus() == TUIMessageBean.MSG_STATUS_REVOKE) {
            if (message.getExtra() != null) {
                mChatTipsTv.setText(Html.fromHtml(message.getExtra()));
                mChatTipsTv.setVisibility(View.GONE);
            }
        } else if (message instanceof MuteMessageBean) {
            mChatTipsTv.setText(((MuteMessageBean) message).getMuteMessage());
        }
    }
}
