/*
 * Stand-in for the chat UI kit's MessageRecyclerView: the list of a chat view's messages.
 */
package com.tencent.qcloud.tuikit.tuichat.ui.view.message;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;
import com.tencent.qcloud.tuikit.tuichat.ui.interfaces.OnItemClickListener;

public class MessageRecyclerView extends RecyclerView {
    private final MessageAdapter adapter = new MessageAdapter();

    public MessageRecyclerView(Context context) {
        super(context);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(adapter);
    }

    public MessageAdapter getMessageAdapter() {
        return adapter;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        adapter.setOnItemClickListener(listener);
    }

    /** The kit's pop-up menu (copy, delete, …) is not part of the stand-in. */
    public void showItemPopMenu(int index, TUIMessageBean message, View view) {
    }

    /** Every row shows its sender's name here, so this changes nothing. */
    public void setRightNameVisibility(int visibility) {
    }
}
