/*
 * Countdown badge for answering. setTimeCountDown splits a remaining-seconds value across four
 * MM:SS digit views and switches all five time views to their activated state at 30 seconds or
 * less. onClick toggles between the expanded popup and a collapsed retract strip. The caller
 * drives the clock by calling setTimeCountDown on each tick.
 */
package com.zallazo.liveroom.interactaction;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zallazo.liveroom.R;

public class AnswerTimerView extends ConstraintLayout implements View.OnClickListener {

    private ConstraintLayout mRetrackLayout;
    private ConstraintLayout mPopupLayout;
    private View mRetrackBtn;

    private TextView mMinuteDecade;
    private TextView mMinuteUnit;
    private TextView mSecondDecade;
    private TextView mSecondUnit;
    private TextView mTimeColon;

    public AnswerTimerView(Context context) {
        super(context);
        init();
    }

    public AnswerTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AnswerTimerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.answer_timer_main_layout, this, true);

        mPopupLayout = findViewById(R.id.answer_timer_popup);
        mMinuteDecade = findViewById(R.id.answer_timer_minute_decade);
        mMinuteUnit = findViewById(R.id.answer_timer_minute_unit);
        mSecondDecade = findViewById(R.id.answer_timer_second_decade);
        mSecondUnit = findViewById(R.id.answer_timer_second_unit);
        mTimeColon = findViewById(R.id.answer_timer_colon);

        mRetrackBtn = findViewById(R.id.answer_timer_retrack_icon);
        // The icon and the collapsed layout both click through this view's onClick, which tells
        // them apart by id.
        mRetrackBtn.setOnClickListener(this);

        mRetrackLayout = findViewById(R.id.answer_timer_retrack);
        mRetrackLayout.setOnClickListener(this);
    }

    public void setTimeCountDown(int secondCountDown) {
        // The activated flag is flipped only when it disagrees with the 30-second threshold, and
        // it is read from the minute-tens view, which all five views keep in step. For example,
        // going from 31 to 30 activates them once, and later ticks change nothing.
        if(secondCountDown > 30 && mMinuteDecade.isActivated()) {
            mMinuteDecade.setActivated(false);
            mMinuteUnit.setActivated(false);
            mSecondDecade.setActivated(false);
            mSecondUnit.setActivated(false);
            mTimeColon.setActivated(false);
        } else if(secondCountDown <= 30 && !mMinuteDecade.isActivated()) {
            mMinuteDecade.setActivated(true);
            mMinuteUnit.setActivated(true);
            mSecondDecade.setActivated(true);
            mSecondUnit.setActivated(true);
            mTimeColon.setActivated(true);
        }
        // For example, 125 gives m = 2, shown as "0" and "2"; then 125 % 60 = 5, shown as "0" and
        // "5", so the display reads 02:05.
        int m = secondCountDown / 60;
        mMinuteDecade.setText("" + (m / 10));
        mMinuteUnit.setText("" + (m % 10));
        secondCountDown = secondCountDown % 60;
        mSecondDecade.setText("" + (secondCountDown / 10));
        mSecondUnit.setText("" + (secondCountDown % 10));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The icon collapses the popup into the retract strip; tapping the strip expands the popup
        // again.
        if(R.id.answer_timer_retrack_icon == id) {
            mRetrackLayout.setVisibility(VISIBLE);
            mPopupLayout.setVisibility(GONE);
        } else if(R.id.answer_timer_retrack == id) {
            mRetrackLayout.setVisibility(GONE);
            mPopupLayout.setVisibility(VISIBLE);
        }
    }
}
