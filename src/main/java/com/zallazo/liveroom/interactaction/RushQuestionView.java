/*
 * Shows a three-text panel inflated into itself: textView1 and textView2 show a fixed heading with
 * a time or result, while textView3 appears alone in the in-progress state. Every setter toggles
 * visibility, so the two groups never show together.
 */
package com.zallazo.liveroom.interactaction;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zallazo.liveroom.R;

public class RushQuestionView extends ConstraintLayout {
    /**
     * Zero-padded hours, minutes and seconds, for example 3725 gives "01:02:05".
     */
    public static final String TIME_FORMAT = "%02d:%02d:%02d";
    private  TextView textView1;
    private  TextView  textView2 ;
    private  TextView  textView3 ;

    public RushQuestionView(Context context) {
        super(context);
        init();
    }

    public RushQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RushQuestionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    private void init() {
        setBackgroundResource(R.drawable.rush_question_view_bg);
        // Every constructor funnels here; attachToRoot true adds the layout as children, so
        // findViewById resolves inside this view.
        LayoutInflater.from(getContext()).inflate(R.layout.rush_question_main_layout,this,true);
        textView1 = findViewById(R.id.rush_question_text_1);
        textView2 = findViewById(R.id.rush_question_text_2);
        textView3 = findViewById(R.id.rush_question_text_3);

    }

    /**
     * Produces the same output as setRushCountDown, and hours are not capped, so 90000 gives
     * "25:00:00".
     */
    public void setData(int seconds) {
        textView3.setVisibility(GONE);
        textView1.setVisibility(VISIBLE);
        textView2.setVisibility(VISIBLE);
        textView1.setText("准备抢答");
        int hour =  seconds/3600 ;
        int minutes = (seconds%3600)/60 ;
        int second = seconds%60 ;
        textView2.setText(String.format(TIME_FORMAT,hour,minutes,second));
    }

    public void setRushCountDown(final int seconds) {

        textView3.setVisibility(GONE);
        textView1.setVisibility(VISIBLE);
        textView2.setVisibility(VISIBLE);

        textView1.setText("准备抢答");
        int hour =  seconds/3600 ;
        int minutes = (seconds%3600)/60 ;
        int second = seconds%60 ;
        textView2.setText(String.format(TIME_FORMAT,hour,minutes,second));

    }
    /**
     * Hides the heading and time and shows only textView3, whose text is not set here.
     */
    public void setRushDoing(){
        textView1.setVisibility(GONE);
        textView2.setVisibility(GONE);
        textView3.setVisibility(VISIBLE);
    }

    /**
     * The result text takes the place of the time under a different heading.
     */
    public void setRushResult(String result) {
        textView3.setVisibility(GONE);
        textView1.setVisibility(VISIBLE);
        textView2.setVisibility(VISIBLE);
        textView1.setText("恭喜");
        textView2.setText(result);
    }
}
