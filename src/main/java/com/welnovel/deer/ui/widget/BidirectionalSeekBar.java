/*
 * Draws a horizontal track with two round thumbs that pick an integer interval inside 16..50 and
 * reports each change to an optional listener. Values map linearly onto x positions between insets
 * of one thumb radius from the padded edges, so xOf and valueAt are inverses up to rounding. A
 * touch-down picks the nearer thumb and onTouchEvent feeds each position to moveTo, which keeps
 * min at or below max and redraws. setValues changes both ends from code without calling the
 * listener.
 */
package com.welnovel.deer.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 双向滑动条：两个滑块在一条轨道上选出一段整数区间 [min, max]。
 * 轨道的范围是筛选用的年龄 16 到 50（50 表示 50 岁以上）。
 */
public class BidirectionalSeekBar extends View {

    public interface OnSeekBarChangeListener {
        void onValuesChanged(int min, int max);
    }

    private static final int RANGE_START = 16;
    private static final int RANGE_END = 50;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Radius in pixels; it is also the inset of both track ends, so a thumb at either end is drawn
     * whole inside the padding.
     */
    private final float thumbRadius;
    private int minValue = RANGE_START;
    private int maxValue = RANGE_END;
    /** 正在拖动的滑块：0 无，1 左（min），2 右（max） */
    private int dragging;
    private OnSeekBarChangeListener listener;

    public BidirectionalSeekBar(Context context) {
        this(context, null);
    }

    public BidirectionalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // The thumb is 11dp in radius, for example 22px at density 2.
        thumbRadius = 11 * density;
        trackPaint.setColor(0xFFE5E5E5);
        trackPaint.setStrokeWidth(3 * density);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        rangePaint.setColor(0xFFFF7A8A);
        rangePaint.setStrokeWidth(3 * density);
        rangePaint.setStrokeCap(Paint.Cap.ROUND);
        thumbPaint.setColor(0xFFFFFFFF);
        thumbStrokePaint.setColor(0xFFFF7A8A);
        thumbStrokePaint.setStyle(Paint.Style.STROKE);
        thumbStrokePaint.setStrokeWidth(2 * density);
    }

    /**
     * 设置两个滑块的值，超出轨道范围的取端点
     */
    public void setValues(int min, int max) {
        // Taking min and max first accepts the ends in either order; setValues(60, 20) gives min
        // 20, and 60 is clamped to max 50.
        minValue = clamp(Math.min(min, max));
        maxValue = clamp(Math.max(min, max));
        // Only a redraw is requested; the listener is not called for values set from code.
        invalidate();
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    private int clamp(int value) {
        return Math.max(RANGE_START, Math.min(value, RANGE_END));
    }

    private float trackLeft() {
        return getPaddingLeft() + thumbRadius;
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - thumbRadius;
    }

    private float xOf(int value) {
        // Linear map from value to pixel; value 33 gives (33 - 16) / 34 = 0.5, the midpoint of the
        // track.
        return trackLeft() + (trackRight() - trackLeft()) * (value - RANGE_START) / (float) (RANGE_END - RANGE_START);
    }

    private int valueAt(float x) {
        float fraction = (x - trackLeft()) / (trackRight() - trackLeft());
        // Rounds to the nearest whole value and clamps, so a finger past either end of the track
        // still gives 16 or 50.
        return clamp(RANGE_START + Math.round(fraction * (RANGE_END - RANGE_START)));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Two thumb radii plus 8dp, plus vertical padding; at density 2 that is 44 + 16 = 60px
        // before padding.
        int height = (int) (thumbRadius * 2 + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                getResources().getDisplayMetrics())) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Vertical centre of the padded content area, shared by the track line and both thumbs.
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float left = xOf(minValue);
        float right = xOf(maxValue);
        canvas.drawLine(trackLeft(), cy, trackRight(), cy, trackPaint);
        // The coloured selected range is drawn over the grey full track, so order matters.
        canvas.drawLine(left, cy, right, cy, rangePaint);
        for (float x : new float[]{left, right}) {
            canvas.drawCircle(x, cy, thumbRadius, thumbPaint);
            // The outline circle is shrunk by half its stroke width so the stroke stays inside
            // thumbRadius and lines up with the white fill.
            canvas.drawCircle(x, cy, thumbRadius - thumbStrokePaint.getStrokeWidth() / 2f, thumbStrokePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // Returning false lets a disabled bar pass the touch on without moving a thumb.
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 拿起离手指近的滑块；两个重叠时按手指在哪一边决定
                float dMin = Math.abs(x - xOf(minValue));
                // On equal distances, when both thumbs sit at one spot, a finger left of them
                // takes the min thumb and any other position takes the max thumb.
                float dMax = Math.abs(x - xOf(maxValue));
                if (dMin < dMax || (dMin == dMax && x < xOf(minValue))) {
                    dragging = 1;
                } else {
                    dragging = 2;
                }
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the gesture while a thumb is
                    // dragged.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // The picked thumb jumps to the finger at once rather than waiting for the first
                // move.
                moveTo(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(x);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The lift position is applied before dragging is cleared; once dragging is 0,
                // moveTo changes nothing.
                moveTo(x);
                dragging = 0;
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void moveTo(float x) {
        int value = valueAt(x);
        int newMin = minValue;
        int newMax = maxValue;
        if (dragging == 1) {
            // The min thumb stops at the max thumb, and the max thumb stops at the min thumb;
            // equal values are allowed.
            newMin = Math.min(value, maxValue);
        } else if (dragging == 2) {
            newMax = Math.max(value, minValue);
        }
        // Movement within one integer step leaves both values unchanged, so nothing is redrawn and
        // the listener is not called.
        if (newMin != minValue || newMax != maxValue) {
            minValue = newMin;
            maxValue = newMax;
            invalidate();
            if (listener != null) {
                listener.onValuesChanged(minValue, maxValue);
            }
        }
    }
}
