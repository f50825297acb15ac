/*
 * Draws a toggle switch as a rounded track with a white knob, both sized from the view's height,
 * and keeps the on/off state in mCheck. A user click flips the state, redraws and then notifies
 * the listener; setCheck changes the state and redraws without notifying.
 */
package com.obbetro.fangyicai.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.obbetro.fangyicai.utils.DensityUtil;

/**
 * 开关按钮：开时绿色、圆钮在右，关时灰色、圆钮在左；点击切换并通知监听
 */
public class NotificationButton extends View {

    private boolean mCheck = false;
    private OnChangedListener mListener;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mRect = new RectF();

    public NotificationButton(Context context) {
        this(context, null);
    }

    public NotificationButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps the dip2px(50) by dip2px(28) default unless the parent's spec fixes
        // the size or caps it lower.
        int w = resolveSize(DensityUtil.dip2px(getContext(), 50), widthMeasureSpec);
        int h = resolveSize(DensityUtil.dip2px(getContext(), 28), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // The radius is half the height, so the track ends are semicircles. In a 100x56 px view r
        // is 28, and the knob centre sits at x 28 when off or x 72 when on.
        float r = h / 2f;
        mPaint.setColor(mCheck ? Color.parseColor("#4CD964") : Color.parseColor("#CCCCCC"));
        mRect.set(0, 0, w, h);
        canvas.drawRoundRect(mRect, r, r, mPaint);
        mPaint.setColor(Color.WHITE);
        // A knob radius of r - 2 leaves a 2 px ring of track colour around it.
        canvas.drawCircle(mCheck ? w - r : r, r, r - 2, mPaint);
    }

    @Override
    public boolean performClick() {
        mCheck = !mCheck;
        invalidate();
        if (mListener != null) {
            // The listener receives the state after the flip.
            mListener.OnChanged(mCheck);
        }
        return super.performClick();
    }

    public void setCheck(boolean check) {
        mCheck = check;
        invalidate();
    }

    public void SetOnChangedListener(OnChangedListener listener) {
        mListener = listener;
    }

    public interface OnChangedListener {
        void OnChanged(boolean CheckState);
    }
}
