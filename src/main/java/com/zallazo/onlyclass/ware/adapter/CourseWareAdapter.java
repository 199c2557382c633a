/*
 * Feeds courseware rows to a RecyclerView. setData first lets CourseWareUtils assign each file a
 * preview type and then stores the list. Binding shows the title and type, plus an option label
 * chosen from that preview type and the copy flag. Each row click passes that row's ware to the
 * listener, if one is set.
 */
package com.zallazo.onlyclass.ware.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zallazo.liveroom.databean.RoomStatusBean;
import com.zallazo.onlyclass.R;
import com.zallazo.onlyclass.ware.CourseWareUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The lesson's courseware files, one row each; a tap on a row hands its file to the listener.
 */
public class CourseWareAdapter extends RecyclerView.Adapter<CourseWareAdapter.WareHolder> {
    /**
     * Never null, because setData swaps a null list for an empty one, so getItemCount can always
     * call size.
     */
    private List<RoomStatusBean.Ware> mWares = new ArrayList<>();
    private boolean mCanCopy;
    private OnWareOptionsClickListener mListener;

    public interface OnWareOptionsClickListener {
        void onWareOptionsClick(RoomStatusBean.Ware ware);
    }

    public void setOnWareOptionsClickListener(OnWareOptionsClickListener listener) {
        mListener = listener;
    }

    /** Decides each file's preview type; canCopy: the download link may be copied. */
    public void setData(List<RoomStatusBean.Ware> wares, boolean canCopy) {
        // Runs before the list is stored, because onBindViewHolder reads each ware's preview type.
        CourseWareUtils.dealWarePreView(wares);
        mWares = wares == null ? new ArrayList<>() : wares;
        mCanCopy = canCopy;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public WareHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new WareHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.course_ware_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull WareHolder holder, int position) {
        RoomStatusBean.Ware ware = mWares.get(position);
        holder.mTitle.setText(ware.getTitle());
        // The width is applied only when it is positive. At zero or below, the title keeps its
        // layout width.
        if (CourseWareUtils.WARE_TITLE_MAX_WIDTH > 0) {
            holder.mTitle.setMaxWidth(CourseWareUtils.WARE_TITLE_MAX_WIDTH);
        }
        holder.mType.setText(ware.getType());
        // When copying is allowed, every row says "更多" (more). Otherwise files whose preview type
        // is copy-url get an empty label, and all others get "预览" (preview).
        holder.mOption.setText(mCanCopy ? "更多" : ware.getPreViewType() == CourseWareUtils.TYPE_PREVIEEW_COPY_URL ? "" : "预览");
        // The lambda captures the ware for this position, so a recycled holder gets a new listener
        // on each bind.
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onWareOptionsClick(ware);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mWares.size();
    }

    static class WareHolder extends RecyclerView.ViewHolder {
        private final TextView mTitle;
        private final TextView mType;
        private final TextView mOption;

        WareHolder(@NonNull View itemView) {
            super(itemView);
            mTitle = itemView.findViewById(R.id.course_ware_item_title);
            mType = itemView.findViewById(R.id.course_ware_item_type);
            mOption = itemView.findViewById(R.id.course_ware_item_option);
        }
    }
}
