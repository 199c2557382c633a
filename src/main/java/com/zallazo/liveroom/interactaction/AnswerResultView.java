/*
 * Result panel for an answered question. setResultData fills a correct or wrong message plus the
 * user's options and the correct options as comma-joined lines. setOnConfirmClickListener wires
 * one listener to both the close icon and the confirm button.
 */
package com.zallazo.liveroom.interactaction;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zallazo.liveroom.R;

import java.util.List;

public class AnswerResultView extends ConstraintLayout {

    private View closeBtn;
    private TextView answerMessage;
    private TextView yourOptionsView;
    private TextView correntOptionsView;

    private TextView confirmView;

    public AnswerResultView(Context context) {
        super(context);
        init();
    }

    public AnswerResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AnswerResultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates with this view as the attached parent, so the ids are found among its own children.
     * Every constructor runs it, so all fields are set before any setter is called.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.answer_result_main_layout, this, true);
        closeBtn = findViewById(R.id.answer_result_close);
        answerMessage = findViewById(R.id.answer_result_message);
        yourOptionsView = findViewById(R.id.answer_result_your_options);
        correntOptionsView = findViewById(R.id.answer_result_correct_options);
        confirmView = findViewById(R.id.answer_result_confirm);
    }

    /**
     * Both lists need at least one entry, because the builders read index 0 without a check.
     */
    public void setResultData(boolean isCorrect, List<String> selectedOptions, List<String> correctOptions) {
        answerMessage.setText(isCorrect? "恭喜你，答对了～" : "很遗憾，答错了，继续加油吧～");
        yourOptionsView.setText(buildYourOptions(selectedOptions));
        correntOptionsView.setText(buildCorrectOptions(correctOptions));
    }

    /**
     * Joins with a bare comma and no space: ["A","C"] gives "你的答案：A,C". An empty list throws
     * IndexOutOfBoundsException.
     */
    private String buildYourOptions(List<String> options) {
        StringBuilder optionsBuilder = new StringBuilder();
        optionsBuilder.append("你的答案：");
        optionsBuilder.append(options.get(0));
        for(int i = 1, size = options.size(); i < size; i++) {
            optionsBuilder.append(',');
            optionsBuilder.append(options.get(i));
        }
        return optionsBuilder.toString();
    }

    /**
     * Same join as buildYourOptions under the correct-answer prefix; for example, ["B"] gives
     * "正确答案：B".
     */
    private String buildCorrectOptions(List<String> options) {
        StringBuilder optionsBuilder = new StringBuilder();
        optionsBuilder.append("正确答案：");
        optionsBuilder.append(options.get(0));
        for(int i = 1, size = options.size(); i < size; i++) {
            optionsBuilder.append(',');
            optionsBuilder.append(options.get(i));
        }
        return optionsBuilder.toString();
    }

    /**
     * One listener serves both views, so callers can tell close from confirm only by the clicked
     * view's id.
     */
    public void setOnConfirmClickListener(OnClickListener listener) {
        closeBtn.setOnClickListener(listener);
        confirmView.setOnClickListener(listener);
    }
}
