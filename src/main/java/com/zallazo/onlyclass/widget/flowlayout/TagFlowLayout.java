/*
 * setAdapter builds one child per adapter position in order and marks the preselected ones. Each
 * child's click handler clears every other child's selection before calling the listener with the
 * tapped position.
 */
package com.zallazo.onlyclass.widget.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A FlowLayout of tags from a TagAdapter, one of which is selected at a time; a tap selects the
 * tag and reports it to the OnTagClickListener.
 */
public class TagFlowLayout extends FlowLayout {
    private OnTagClickListener mOnTagClickListener;

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        mOnTagClickListener = onTagClickListener;
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(TagAdapter adapter) {
        // Old tags are dropped first, so each call rebuilds every tag from the adapter.
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View tagView = adapter.getView(this, i, adapter.getItem(i));
            // Several positions may start selected here. The first tap narrows the selection to
            // one.
            tagView.setSelected(adapter.getPreCheckedList().contains(i));
            tagView.setOnClickListener(v -> {
                // The child index matches the adapter position because setAdapter adds the tags in
                // position order.
                for (int j = 0; j < getChildCount(); j++) {
                    getChildAt(j).setSelected(j == position);
                }
                // The listener's boolean result is ignored.
                if (mOnTagClickListener != null) {
                    mOnTagClickListener.onTagClick(v, position, TagFlowLayout.this);
                }
            });
            addView(tagView);
        }
    }
}
