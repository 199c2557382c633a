/*
 * Stand-in for the chat UI kit's MessageTextHolder: a text message row.
 */
package com.tencent.qcloud.tuikit.tuichat.ui.view.message.viewholder;

import android.view.View;
import android.widget.TextView;

import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;

public class MessageTextHolder extends MessageContentHolder {
    public final TextView msgBodyText;

    public MessageTextHolder(View itemView) {
        super(itemView);
        msgBodyText = new TextView(itemView.getContext());
        msgContentFrame.addView(msgBodyText);
    }

    @Override
    public int getVariableLayout() {
        // No layout here, unlike the kit's text row; the body TextView is built in code instead.
        return 0;
    }

    @Override
    public void layoutVariableViews(TUIMessageBean message, int position) {
        msgBodyText.setText(message.onGetDisplayString());
    }
}
