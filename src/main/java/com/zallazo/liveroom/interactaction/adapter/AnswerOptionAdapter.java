/*
 * Shows a list of answer-option strings as tappable text rows in a RecyclerView. Each holder
 * treats its inflated row as a single TextView and is bound to the string at its position. A tap
 * flips that view's selected state and passes the option text and the new state to the registered
 * listener. The selected state is kept only in the views, not in the list.
 */
package com.zallazo.liveroom.interactaction.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zallazo.liveroom.R;

import java.util.List;

public class AnswerOptionAdapter extends RecyclerView.Adapter {

    /**
     * Option texts are held by reference, and a null list shows no rows.
     */
    private List<String> mDatas;
    private OnAnswerOptionClickListener onAnswerOptionClickListener;

    public AnswerOptionAdapter(List<String> datas) {
        this.mDatas = datas;
    }

    public void setOnAnswerOptionClickListener(OnAnswerOptionClickListener onAnswerOptionClickListener) {
        this.onAnswerOptionClickListener = onAnswerOptionClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated against the parent but not attached, so RecyclerView can add it
        // itself. The layout root must be a TextView because the holder casts it.
        return new AnswerOptionHolder(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.answer_sheet_option_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AnswerOptionHolder answerOptionHolder = (AnswerOptionHolder) holder;
        answerOptionHolder.option.setText(mDatas.get(position));
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }


    class AnswerOptionHolder extends RecyclerView.ViewHolder {

        private TextView option;

        public AnswerOptionHolder(@NonNull View itemView) {
            super(itemView);
            // The whole row is the option label, so the selected state and the text sit on the
            // same view.
            option = (TextView) itemView;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (option.isSelected()) {
                        option.setSelected(false);
                    } else {
                        option.setSelected(true);
                    }
                    // The position is read at click time so the reported text matches the row's
                    // current place. For example, tapping the third row that was unselected
                    // reports mDatas.get(2) with true.
                    onAnswerOptionClickListener.OnAnswerOptionClick(mDatas.get(getAdapterPosition()), option.isSelected());
                }
            });
        }
    }


    /**
     * This is the callback for option taps, giving the option text and whether it is now selected.
     */
    public interface OnAnswerOptionClickListener {
        void OnAnswerOptionClick(String option, boolean selected);
    }
}
