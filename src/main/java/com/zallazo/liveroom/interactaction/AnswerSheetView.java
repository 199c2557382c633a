/*
 * Option picker for a question. setData installs a horizontal list of options through
 * AnswerOptionAdapter and resets state. The adapter reports each select or deselect to
 * OnAnswerOptionClick, which keeps mAnswers in click order. The submit button is enabled only
 * while at least one option is picked, and callers read the picks through getAnswers when their
 * submit listener fires.
 */
package com.zallazo.liveroom.interactaction;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zallazo.liveroom.R;
import com.zallazo.liveroom.interactaction.adapter.AnswerOptionAdapter;

import java.util.ArrayList;
import java.util.List;

public class AnswerSheetView extends ConstraintLayout implements AnswerOptionAdapter.OnAnswerOptionClickListener {

    private RecyclerView mOptionsView;
    private TextView mSubmitView;

    /**
     * Selected options in selection order; cleared on each setData.
     */
    private ArrayList<String> mAnswers;

    public AnswerSheetView(Context context) {
        super(context);
        init();
    }

    public AnswerSheetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AnswerSheetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.answer_sheet_main_layout, this, true);
        mOptionsView = findViewById(R.id.answer_sheet_options);
        mOptionsView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mOptionsView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
            }
        });
        mSubmitView = findViewById(R.id.answer_sheet_submit);

        mAnswers = new ArrayList<>();
    }

    /**
     * Builds a new adapter on each call, clears the answers and disables submit, so a previous
     * question's picks never carry over.
     */
    public void setData(List<String> options) {
        AnswerOptionAdapter adapter = new AnswerOptionAdapter(options);
        adapter.setOnAnswerOptionClickListener(this);
        mOptionsView.setAdapter(adapter);
        mAnswers.clear();
        mSubmitView.setEnabled(false);
    }

    /**
     * Returns the live list, not a copy, so later clicks change what the caller holds.
     */
    public List<String> getAnswers() {
        return mAnswers;
    }

    public void setOnSubmitClickListener(OnClickListener listener) {
        mSubmitView.setOnClickListener(listener);
    }

    @Override
    public void OnAnswerOptionClick(String option, boolean select) {
        if(select) {
            mAnswers.add(option);
        } else {
            // remove(Object) drops only the first equal entry, so if the same option was added
            // twice, one copy remains.
            mAnswers.remove(option);
        }
        mSubmitView.setEnabled(!mAnswers.isEmpty());
    }

}
