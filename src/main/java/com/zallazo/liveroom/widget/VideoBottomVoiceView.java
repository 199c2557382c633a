/*
 * Draws a microphone icon that shows a volume level, or a muted icon when voice is unavailable.
 * When voice is available, a level image is drawn over part of the view's height, and a normal
 * icon is then composited on top with DST_ATOP. The level and normal bitmaps are static, so every
 * instance shares them; releaseBitmap drops them so the next available draw decodes them again.
 * Both setters store their value and invalidate the view to trigger a redraw.
 */
package com.zallazo.liveroom.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.zallazo.liveroom.R;

//音量显示
public class VideoBottomVoiceView extends View {
    private static Bitmap mSrcVoiceBitmap;
    private static Bitmap mDstVoiceBitmap;
    private Rect mDstRect;
    private Rect mSrcRect;
    private Rect mCanvasRect;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Treated as a fraction of height: 0 draws the whole level image, and larger values cut more
     * off its top.
     */
    private float mVoiceVolume;
    private boolean voiceAvailable;
    private boolean isInit;

    public VideoBottomVoiceView(Context context) {
        super(context);
    }

    public VideoBottomVoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoBottomVoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (voiceAvailable) {
            if(mSrcVoiceBitmap == null || mDstVoiceBitmap == null) {
                mSrcVoiceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_liveroom_mic_going, null);
                mDstVoiceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_liveroom_mic_normal, null);
            }
            // The bitmap rects are sized once, on the first available draw; the canvas rect follows
            // the view's size on every draw.
            if(!isInit) {
                isInit = true;
                mSrcRect = new Rect(0, 0, mSrcVoiceBitmap.getWidth(), mSrcVoiceBitmap.getHeight());
                mDstRect = new Rect(0, 0, mDstVoiceBitmap.getWidth(), mDstVoiceBitmap.getHeight());
                mCanvasRect = new Rect(0, 0, getWidth(), getHeight());
                // A hardware layer gives the view its own offscreen buffer, so DST_ATOP blends
                // only with this view's pixels and not with what lies behind it.
                setLayerType(View.LAYER_TYPE_HARDWARE, mPaint);
            }
            mCanvasRect.set(0, 0, getWidth(), getHeight());
            // The source and canvas tops move by the same fraction, so the strip drawn is not
            // stretched. For example, volume 0.25 on a 40 px tall view draws the lower 30 px.
            mSrcRect.top = (int) (mVoiceVolume * (mSrcVoiceBitmap.getHeight()));
            mCanvasRect.top = (int) (mVoiceVolume * getHeight());
            canvas.drawBitmap(mSrcVoiceBitmap, mSrcRect, mCanvasRect, mPaint);
            // DST_ATOP keeps the level pixels already drawn where the normal icon has coverage,
            // lets the normal icon show elsewhere, and clips the result to the icon's shape.
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
            mCanvasRect.top = 0;
            canvas.drawBitmap(mDstVoiceBitmap, mDstRect, mCanvasRect, mPaint);
            // The Xfermode is cleared so the next draw of the level image uses plain source-over.
            mPaint.setXfermode(null);
        } else {
            // The muted icon is decoded on every draw and is not cached in the static fields.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_liveroom_mic_mute, null);
            canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                    new Rect(0, 0, getWidth(), getHeight()), mPaint);
        }
    }

    public void setVoiceVolume(float voiceVolume) {
        this.mVoiceVolume = voiceVolume;
        invalidate();
    }

    public void setVoiceAvailable(boolean available) {
        this.voiceAvailable = available;
        invalidate();
    }

    public static void releaseBitmap() {
        mSrcVoiceBitmap = null;
        mDstVoiceBitmap = null;
    }
}
