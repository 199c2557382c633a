/*
 * Plays a dice-roll frame animation: startDiceAnimation picks the animation drawable for the
 * rolled point and starts it in the inflated ImageView.
 */
package com.zallazo.liveroom.interactaction;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zallazo.liveroom.R;

public class DiceAnimateView extends ConstraintLayout {

    private ImageView mDiceView;

    public DiceAnimateView(Context context) {
        super(context);
        init();
    }

    public DiceAnimateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DiceAnimateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.dice_animate_main_layout, this, true);
        mDiceView = findViewById(R.id.dice_animate_view);
    }

    public void startDiceAnimation(int point){
        // Points 2 to 6 each pick their own animation; 1 and any other value, such as 0 or 7, fall
        // back to the first.
        int imgRes = R.drawable.liveroom_dice_animation_1;
        if(2 == point){
            imgRes = R.drawable.liveroom_dice_animation_2;
        }else if(3 == point){
            imgRes = R.drawable.liveroom_dice_animation_3;
        }else if(4 == point){
            imgRes = R.drawable.liveroom_dice_animation_4;
        }else if(5 == point){
            imgRes = R.drawable.liveroom_dice_animation_5;
        }else if(6 == point){
            imgRes = R.drawable.liveroom_dice_animation_6;
        }
        mDiceView.setImageResource(imgRes);
        ((AnimationDrawable)mDiceView.getDrawable()).start();
    }

}
