/*
 * Draws a 3x3 dot grid in a square area and turns one touch gesture into an ordered array of cell
 * numbers. Touch events feed addCell, which appends each newly hit cell once. Release or cancel
 * calls finishPattern, which reports the array or, for a wrong pattern in check mode, keeps it on
 * screen in red. onDraw reads the same cell list and touch point, so each event ends with
 * invalidate. The host sets mode, expected pattern, error count and trail visibility through the
 * setters.
 */
package com.obbetro.fangyicai.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 九宫格手势密码，格子编号 0..8（从左到右、从上到下）。
 * status 为 1 且设置了 mIndexs 时校验：一致回调 onComplete，不一致 errorTimes 减一并回调 onError；
 * 否则（设置密码）画完直接回调 onComplete。show 为 false 时不显示所画的轨迹。
 */
public class CustomLockView extends View {

    public static final int STATUS_SET = 0;
    public static final int STATUS_CHECK = 1;

    /**
     * Expected pattern for check mode; when it is null or empty, any drawing completes.
     */
    private int[] mIndexs;
    /**
     * Decreased by one per wrong pattern and can go below zero; the host reads it back through
     * getErrorTimes.
     */
    private int errorTimes;
    private int status = STATUS_SET;
    private boolean show = true;
    /**
     * Set by a wrong pattern and cleared on the next ACTION_DOWN; it turns the trail red.
     */
    private boolean error = false;
    private OnCompleteListener mListener;

    /**
     * Cells hit during the current gesture, in order and without repeats.
     */
    private List<Integer> mDrawn = new ArrayList<>();
    private float mTouchX, mTouchY;
    /**
     * True between press and release; only then does onDraw extend a line to the finger.
     */
    private boolean mDrawing = false;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CustomLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        // Square of the smaller side, or of the width when the height is unspecified, as inside a
        // ScrollView.
        int size = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? w : Math.min(w, h);
        setMeasuredDimension(size, size);
    }

    private float cellSize() {
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float centerX(int index) {
        // Centres the grid in the view: in a 300x400 view the cell is 100 and cell 4 centres at x
        // 0+150=150, y 50+150=200.
        return (getWidth() - cellSize() * 3) / 2f + (index % 3 + 0.5f) * cellSize();
    }

    private float centerY(int index) {
        return (getHeight() - cellSize() * 3) / 2f + (index / 3 + 0.5f) * cellSize();
    }

    /** 手指下的格子，没有返回 -1 */
    private int cellAt(float x, float y) {
        // Hit radius is 35% of a cell, a bit wider than the 30% ring drawn, so the gaps between
        // cells hit nothing.
        float r = cellSize() * 0.35f;
        for (int i = 0; i < 9; i++) {
            float dx = x - centerX(i);
            float dy = y - centerY(i);
            if (dx * dx + dy * dy <= r * r) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mTouchX = event.getX();
        mTouchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture drops the previous trail, including a red one left by a wrong
                // check.
                mDrawn.clear();
                error = false;
                mDrawing = true;
                addCell(mTouchX, mTouchY);
                break;
            case MotionEvent.ACTION_MOVE:
                addCell(mTouchX, mTouchY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDrawing = false;
                // The release point is added too, so ending the gesture on a cell counts.
                addCell(mTouchX, mTouchY);
                finishPattern();
                break;
        }
        // Redraw after every event so the line follows the finger.
        invalidate();
        // Returning true keeps the rest of the gesture coming to this view after ACTION_DOWN.
        return true;
    }

    private void addCell(float x, float y) {
        int cell = cellAt(x, y);
        // Each cell appears once; cells passed between two hits are not added, so a fast swipe
        // from 0 to 2 may skip 1 if no move event lands on it.
        if (cell >= 0 && !mDrawn.contains(cell)) {
            mDrawn.add(cell);
        }
    }

    private void finishPattern() {
        // A gesture that hit no cell gives no callback and costs no try.
        if (mDrawn.isEmpty()) {
            return;
        }
        int[] drawn = new int[mDrawn.size()];
        for (int i = 0; i < drawn.length; i++) {
            drawn[i] = mDrawn.get(i);
        }
        // Check mode with an expected pattern; order matters, since Arrays.equals compares element
        // by element.
        if (status == STATUS_CHECK && mIndexs != null && mIndexs.length > 0
                && !Arrays.equals(mIndexs, drawn)) {
            // 错误的轨迹保留红色显示，直到下一次按下
            error = true;
            errorTimes--;
            if (mListener != null) {
                mListener.onError();
            }
            return;
        }
        // Cleared before the callback, so an accepted pattern vanishes from the grid at once and
        // the listener may reconfigure the view.
        mDrawn.clear();
        if (mListener != null) {
            mListener.onComplete(drawn);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = cellSize() * 0.3f;
        // Red after a wrong check, blue otherwise; rings not in the trail stay grey.
        int lineColor = error ? Color.parseColor("#FF4444") : Color.parseColor("#3F9BFF");
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3);
        for (int i = 0; i < 9; i++) {
            // With show false every ring stays grey, so the drawn pattern is never revealed.
            boolean selected = show && mDrawn.contains(i);
            mPaint.setColor(selected ? lineColor : Color.parseColor("#CCCCCC"));
            canvas.drawCircle(centerX(i), centerY(i), r, mPaint);
            if (selected) {
                // Fill is switched back right away so the next ring is drawn as an outline.
                mPaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(centerX(i), centerY(i), r / 3, mPaint);
                mPaint.setStyle(Paint.Style.STROKE);
            }
        }
        // Hidden trails and empty gestures draw no lines.
        if (!show || mDrawn.isEmpty()) {
            return;
        }
        mPaint.setColor(lineColor);
        mPaint.setStrokeWidth(6);
        // Connects consecutive cells in the order they were hit.
        for (int i = 1; i < mDrawn.size(); i++) {
            canvas.drawLine(centerX(mDrawn.get(i - 1)), centerY(mDrawn.get(i - 1)),
                    centerX(mDrawn.get(i)), centerY(mDrawn.get(i)), mPaint);
        }
        if (mDrawing) {
            // A live segment from the last hit cell to the finger while drawing.
            int last = mDrawn.get(mDrawn.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), mTouchX, mTouchY, mPaint);
        }
    }

    public void setmIndexs(int[] mIndexs) {
        this.mIndexs = mIndexs;
    }

    public void setErrorTimes(int errorTimes) {
        this.errorTimes = errorTimes;
    }

    public int getErrorTimes() {
        return errorTimes;
    }

    /**
     * Only STATUS_CHECK turns on checking; any other value behaves as set mode.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        mListener = listener;
    }

    /**
     * onComplete gets a new array of cell numbers 0..8; onError gets no data and fires after
     * errorTimes has been decreased.
     */
    public interface OnCompleteListener {
        void onComplete(int[] indexs);

        void onError();
    }
}
