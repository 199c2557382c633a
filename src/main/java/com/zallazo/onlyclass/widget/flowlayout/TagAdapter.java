/*
 * Holds the tag items and a set of positions chosen to start selected. TagFlowLayout asks it for
 * the count, each item, a view per item and that set while it builds its tags.
 */
package com.zallazo.onlyclass.widget.flowlayout;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Makes the tag views of a TagFlowLayout from a list of items and says which start selected.
 */
public abstract class TagAdapter<T> {
    private final List<T> mTagDatas;
    private final Set<Integer> mSelectedPositions = new HashSet<>();

    public TagAdapter(List<T> datas) {
        mTagDatas = datas;
    }

    /**
     * Replaces any earlier choice. Duplicates collapse in the set. Positions past the count are
     * kept but never match a tag.
     */
    public void setSelectedList(int... positions) {
        mSelectedPositions.clear();
        for (int position : positions) {
            mSelectedPositions.add(position);
        }
    }

    Set<Integer> getPreCheckedList() {
        return mSelectedPositions;
    }

    public int getCount() {
        return mTagDatas == null ? 0 : mTagDatas.size();
    }

    public T getItem(int position) {
        return mTagDatas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}
