/*
 * Custom view that previews the current drawing tool in the chosen color. In brush mode (type 0)
 * it draws a horizontal bar centered in the view, and in text mode (type 1) it draws the stored
 * text-size string near the top left. The setters only store values, so a change shows on the next
 * draw. onDraw recomputes the center from the current width and height each time.
 */
package com.zallazo.liveroom.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class DrawSizeButton extends View {
    private int mColor = -1;//默认画刷颜色，-1代表白色
    private String mTextSize = "10";//默认当前字体大小
    /**
     * Stored in pixels and used as half the bar's height: the rectangle spans center ± mBrushSize,
     * so 1 dip gives a bar 2 dip thick.
     */
    private float mBrushSize = dip2px(1);//默认画刷宽度
    /**
     * The bar spans center ± 8 dip, so it is always 16 dip wide whatever the brush size.
     */
    private float mHalfBrushWidth = dip2px(8);//默认画刷宽度的一半
    private float mHalfWidth, mHalfHeight;//当前控件宽高的一半
    private int mType = 0;//默认为画笔，1为文本
    public DrawSizeButton(Context context) {
        super(context);
    }

    public DrawSizeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawSizeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        mHalfWidth = getWidth() * 1.0f / 2;
        mHalfHeight = getHeight() * 1.0f / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Recomputed here because the size read in onMeasure may not yet reflect the final layout.
        mHalfWidth = getWidth() * 1.0f / 2;
        mHalfHeight = getHeight() * 1.0f / 2;

        Paint paint = new Paint();
        paint.setColor(mColor);

        if (0 == mType) {
            //画笔
            canvas.drawRect(new RectF(mHalfWidth - mHalfBrushWidth, mHalfHeight - mBrushSize, mHalfWidth + mHalfBrushWidth, mHalfHeight + mBrushSize), paint);
        } else if (1 == mType) {
            //文本
            paint.setTextSize(dip2px(12));
            // The position is a fixed offset from the top left, not centered: x is 8 dip and the
            // text baseline is at 21 dip.
            canvas.drawText(mTextSize, dip2px(8), dip2px(21), paint);
        }
    }

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        this.mColor = color;
    }

    public String getTextSize() {
        return mTextSize;
    }

    public void setTextSize(String textSize) {
        this.mTextSize = textSize;
    }

    public float getBrushSize() {
        return mBrushSize;
    }

    /**
     * Takes dip and stores pixels, so getBrushSize returns the converted value; at density 2,
     * setBrushSize(3) stores 6.
     */
    public void setBrushSize(int brushSize) {
        this.mBrushSize = dip2px(brushSize);
    }

    public void setType(int type) {
        this.mType = type;
    }

    public int getType() {
        return mType;
    }

    /**
     * Multiplies by screen density with no rounding, so fractional pixel sizes are kept.
     */
    private float dip2px(float value) {
        float scale = getResources().getDisplayMetrics().density;
        return value * scale;
    }
}
