/*
 * Stand-in for the chat UI kit's ChatView: the message list above a built-in input, with the
 * project's customisation setExternalInputView (the screen's own input replaces the built-in one).
 */
package com.tencent.qcloud.tuikit.tuichat.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.tencent.qcloud.tuikit.tuichat.bean.ChatInfo;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;
import com.tencent.qcloud.tuikit.tuichat.presenter.ChatPresenter;
import com.tencent.qcloud.tuikit.tuichat.ui.view.input.InputView;
import com.tencent.qcloud.tuikit.tuichat.ui.view.message.MessageRecyclerView;

public class ChatView extends LinearLayout {
    private MessageRecyclerView messageLayout;
    private InputView inputLayout;
    private ChatPresenter presenter;
    private ChatInfo chatInfo;

    public ChatView(Context context) {
        super(context);
    }

    public ChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initDefault() {
        if (messageLayout != null) {
            return;
        }
        setOrientation(VERTICAL);
        messageLayout = new MessageRecyclerView(getContext());
        addView(messageLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        inputLayout = new InputView(getContext());
        inputLayout.setChatLayout(this);
        addView(inputLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setPresenter(ChatPresenter presenter) {
        this.presenter = presenter;
        presenter.setAdapter(messageLayout.getMessageAdapter());
        messageLayout.getMessageAdapter().setPresenter(presenter);
    }

    /**
     * Only stores the info here; the kit's ChatView also uses it to set up the chat and load its
     * messages.
     */
    public void setChatInfo(ChatInfo chatInfo) {
        this.chatInfo = chatInfo;
    }

    public MessageRecyclerView getMessageLayout() {
        return messageLayout;
    }

    public InputView getInputLayout() {
        return inputLayout;
    }

    public void setExternalInputView(InputView inputView) {
        inputLayout.setVisibility(View.GONE);
    }

    /**
     * retry is ignored here, while the kit hands it on to its presenter's send.
     */
    public void sendMessage(TUIMessageBean message, boolean retry) {
        if (presenter != null) {
            presenter.sendMessage(message);
        }
    }
}
