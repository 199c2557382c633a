/*
 * Stand-in for the chat UI kit's MessageContentHolder: a message row with the sender's name and
 * a content frame (msgContentFrame inside msgContentLinear) that the row's layout fills.
 */
package com.tencent.qcloud.tuikit.tuichat.ui.view.message.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;
import com.tencent.qcloud.tuikit.tuichat.presenter.ChatPresenter;

public abstract class MessageContentHolder extends MessageBaseHolder {
    public static final String NAME_TAG = "user_name_tv";

    public FrameLayout msgContentFrame;
    public LinearLayout msgContentLinear;
    public TextView usernameText;
    public ChatPresenter presenter;

    public MessageContentHolder(View itemView) {
        super(itemView);
        msgContentFrame = itemView.findViewWithTag(CONTENT_TAG);
        msgContentLinear = (LinearLayout) msgContentFrame.getParent();
        usernameText = itemView.findViewWithTag(NAME_TAG);
    }

    /** The row view: name and content frame in a LinearLayout, inside a RelativeLayout. */
    public static View createItemView(Context context) {
        RelativeLayout root = new RelativeLayout(context);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout linear = new LinearLayout(context);
        linear.setOrientation(LinearLayout.VERTICAL);
        root.addView(linear, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView name = new TextView(context);
        name.setTag(NAME_TAG);
        linear.addView(name, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout frame = new FrameLayout(context);
        frame.setTag(CONTENT_TAG);
        linear.addView(frame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    /**
     * Rows here have no avatar, no send status and no left or right placement by sender, all of
     * which the kit's holder also lays out.
     */
    @Override
    public void layoutViews(TUIMessageBean message, int position) {
        super.layoutViews(message, position);
        usernameText.setText(message.getSender());
        usernameText.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onUserIconClick(v, position, message);
            }
        });
        layoutVariableViews(message, position);
    }

    public abstract void layoutVariableViews(TUIMessageBean message, int position);
}
