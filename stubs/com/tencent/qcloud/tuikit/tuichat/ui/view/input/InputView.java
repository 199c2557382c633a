/*
 * Stand-in for the chat UI kit's InputView: a text field and a send button, with the project's
 * customisation setMute (a muted input sends nothing). A sent text goes to the MessageHandler,
 * or without one straight to its chat view.
 */
package com.tencent.qcloud.tuikit.tuichat.ui.view.input;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;
import com.tencent.qcloud.tuikit.tuichat.presenter.ChatPresenter;
import com.tencent.qcloud.tuikit.tuichat.presenter.GroupChatPresenter;
import com.tencent.qcloud.tuikit.tuichat.ui.view.ChatView;

public class InputView extends LinearLayout {
    private final EditText textInput;
    private final TextView sendButton;
    private MessageHandler messageHandler;
    private ChatView chatLayout;
    private GroupChatPresenter presenter;
    private boolean mute;

    public interface MessageHandler {
        void sendMessage(TUIMessageBean msg);

        void scrollToEnd();
    }

    public InputView(Context context) {
        this(context, null);
    }

    public InputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        textInput = new EditText(context);
        addView(textInput, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        sendButton = new TextView(context);
        sendButton.setText("发送");
        sendButton.setOnClickListener(v -> send());
        addView(sendButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public EditText getInputText() {
        return textInput;
    }

    public TextView getSendButton() {
        return sendButton;
    }

    public void setMessageHandler(MessageHandler handler) {
        messageHandler = handler;
    }

    public void setChatLayout(ChatView chatLayout) {
        this.chatLayout = chatLayout;
    }

    public void setPresenter(GroupChatPresenter presenter) {
        this.presenter = presenter;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
        textInput.setEnabled(!mute);
        sendButton.setEnabled(!mute);
        textInput.setHint(mute ? "禁言中" : "");
    }

    public boolean isMute() {
        return mute;
    }

    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
    }

    private void send() {
        String text = textInput.getText().toString().trim();
        if (mute || TextUtils.isEmpty(text)) {
            return;
        }
        TUIMessageBean message = ChatPresenter.toBean(V2TIMManager.getMessageManager().createTextMessage(text));
        textInput.setText("");
        if (messageHandler != null) {
            messageHandler.sendMessage(message);
            messageHandler.scrollToEnd();
        } else if (chatLayout != null) {
            chatLayout.sendMessage(message, false);
        }
    }
}
