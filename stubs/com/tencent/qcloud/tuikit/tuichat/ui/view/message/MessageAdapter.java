/*
 * Stand-in for the chat UI kit's MessageAdapter: the message list's rows, a holder per message
 * type (text, the project's card and mute messages).
 */
package com.tencent.qcloud.tuikit.tuichat.ui.view.message;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tuikit.tuichat.bean.message.CardMessageBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.MuteMessageBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;
import com.tencent.qcloud.tuikit.tuichat.presenter.ChatPresenter;
import com.tencent.qcloud.tuikit.tuichat.ui.interfaces.OnItemClickListener;
import com.tencent.qcloud.tuikit.tuichat.ui.view.message.viewholder.CardMessageHolder;
import com.tencent.qcloud.tuikit.tuichat.ui.view.message.viewholder.MessageBaseHolder;
import com.tencent.qcloud.tuikit.tuichat.ui.view.message.viewholder.MessageContentHolder;
import com.tencent.qcloud.tuikit.tuichat.ui.view.message.viewholder.MessageTextHolder;
import com.tencent.qcloud.tuikit.tuichat.ui.view.message.viewholder.MuteMessageHolder;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<MessageBaseHolder> {
    private static final int TYPE_TEXT = 0;
    private static final int TYPE_CARD = 1;
    private static final int TYPE_MUTE = 2;

    private final List<TUIMessageBean> messages = new ArrayList<>();
    private ChatPresenter presenter;
    private OnItemClickListener onItemClickListener;

    public void setPresenter(ChatPresenter presenter) {
        this.presenter = presenter;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void addMessage(TUIMessageBean message) {
        messages.add(message);
        notifyItemInserted(messages.size() - 1);
    }

    public TUIMessageBean getItem(int position) {
        return messages.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        TUIMessageBean message = messages.get(position);
        return message instanceof CardMessageBean ? TYPE_CARD : message instanceof MuteMessageBean ? TYPE_MUTE : TYPE_TEXT;
    }

    @NonNull
    @Override
    public MessageBaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_MUTE) {
            FrameLayout row = new FrameLayout(parent.getContext());
            row.setTag(MessageBaseHolder.CONTENT_TAG);
            return new MuteMessageHolder(row);
        }
        MessageContentHolder holder = viewType == TYPE_CARD
                ? new CardMessageHolder(MessageContentHolder.createItemView(parent.getContext()))
                : new MessageTextHolder(MessageContentHolder.createItemView(parent.getContext()));
        holder.presenter = presenter;
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MessageBaseHolder holder, int position) {
        holder.setOnItemClickListener(onItemClickListener);
        holder.layoutViews(messages.get(position), position);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }
}
