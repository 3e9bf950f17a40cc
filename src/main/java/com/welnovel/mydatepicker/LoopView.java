/*
 * Wheel list of strings, five rows tall, whose centre row is the selection. The position is
 * initialIndex plus scrollOffset in pixels: a finger drag changes scrollOffset directly, while
 * fling and snap run as timer tasks sharing the public fields. A fling ends in startSnap through
 * onFlingFinished, and onScrollFinished folds the offset into initialIndex and posts
 * ItemSelectTask when a listener is set. Every new list, selection, fling or snap cancels the
 * running timer first, so at most one task moves the wheel. Looping wraps indexes modulo the size;
 * otherwise clampOffset keeps the drag between the first and last item.
 */
package com.welnovel.mydatepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import app.ui.datepicker.FlingTask;
import app.ui.datepicker.ItemSelectTask;
import app.ui.datepicker.LoopGestureListener;
import app.ui.datepicker.LoopHandler;
import app.ui.datepicker.LoopListener;
import app.ui.datepicker.ScrollTask;

/**
 * 滚轮选择器：竖直滚动一列文字，中间一行是选中项。
 * <p>
 * scrollOffset 是相对 initialIndex 的滚动距离（像素），向上滚为正；一项的高度是
 * spacingFactor * textHeight。惯性滑动（FlingTask）和对齐（ScrollTask）在 timer 的线程上改
 * scrollOffset，再经 handler（LoopHandler）回到主线程重绘或结束。
 */
public class LoopView extends View {

    /** 同时显示的行数（奇数，中间一行为选中项） */
    private static final int VISIBLE_ITEMS = 5;

    /**
     * setArrayList stores the given list object itself, so later changes to that list show up in
     * the wheel.
     */
    public List<String> items = new ArrayList<>();
    public boolean looping = true;
    /**
     * Row height is spacingFactor times textHeight; at 2.0 each row is twice the text height.
     */
    public float spacingFactor = 2.0F;
    public int textHeight;
    /**
     * Index of the item at the centre while scrollOffset is 0.
     */
    public int initialIndex;
    /**
     * Public so the timer tasks can read and change it.
     */
    public int scrollOffset;
    /**
     * Holds at most one running fling or snap; every start cancels the previous one first.
     */
    public Timer timer;
    public LoopListener listener;
    public final Handler handler = new LoopHandler(this);

    private final GestureDetector gestureDetector;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastTouchY;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The same 18sp size is used for the grey rows and the dark centre row, so both share one
        // textHeight.
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        textPaint.setTextSize(textSize);
        textPaint.setColor(0xFFAFAFAF);
        textPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setTextSize(textSize);
        centerPaint.setColor(0xFF313131);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(0xFFD5D5D5);
        linePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
        Paint.FontMetricsInt fm = centerPaint.getFontMetricsInt();
        // Measured once from the centre paint; changing a text size later does not update it.
        textHeight = fm.descent - fm.ascent;
        gestureDetector = new GestureDetector(context, new LoopGestureListener(this));
        // With long-press off, holding still before dragging is not reported as a long press.
        gestureDetector.setIsLongpressEnabled(false);
    }

    private float itemHeight() {
        return spacingFactor * textHeight;
    }

    /**
     * 设置选项，选中项回到第一项
     */
    public void setArrayList(List<String> list) {
        // Stops any running fling or snap so it cannot keep moving over the new items.
        cancelTimer();
        items = list == null ? new ArrayList<String>() : list;
        initialIndex = 0;
        scrollOffset = 0;
        invalidate();
    }

    /**
     * 选中第 index 项（不触发监听器）；超出范围的取最近的一项
     */
    public void setCurrentItem(int index) {
        cancelTimer();
        // Clamped into range: with 10 items, 12 becomes 9 and -3 becomes 0; an empty list gives 0.
        initialIndex = items.isEmpty() ? 0 : Math.max(0, Math.min(index, items.size() - 1));
        scrollOffset = 0;
        invalidate();
    }

    public int getCurrentItem() {
        return getSelectedIndex(this);
    }

    public String getCurrentItemValue() {
        // Needs a non-empty list, because getSelectedIndex returns 0 when there are no items and
        // get(0) then throws.
        return items.get(getCurrentItem());
    }

    /**
     * 不循环：滚到头尾就停住
     */
    public void disableLoop() {
        // Only the public looping field can turn looping back on.
        looping = false;
    }

    public void setListener(LoopListener listener) {
        this.listener = listener;
    }

    /**
     * 当前处在中间一行的选项
     */
    public static int getSelectedIndex(LoopView view) {
        int size = view.items.size();
        if (size == 0) {
            return 0;
        }
        // Offset in rows, rounded; with rows of 60, initialIndex 3 and offset 100, round(1.67) = 2
        // gives index 5.
        int index = view.initialIndex + Math.round(view.scrollOffset / view.itemHeight());
        if (view.looping) {
            // Java's % keeps the sign, so a negative result is shifted up by size; with 4 items,
            // -2 becomes 2.
            index %= size;
            return index < 0 ? index + size : index;
        }
        // Without looping the index stops at the first or last item.
        return Math.max(0, Math.min(index, size - 1));
    }

    /**
     * 按手指离开时的竖直速度开始惯性滑动
     */
    public void startFling(float velocityY) {
        cancelTimer();
        timer = new Timer();
        // Runs every 10ms from now; the task also receives its timer.
        timer.schedule(new FlingTask(this, velocityY, timer), 0L, 10L);
    }

    /**
     * 惯性滑动结束，对齐到最近的一项
     */
    public static void onFlingFinished(LoopView view) {
        // Static entry point at the end of a fling; startSnap cancels the fling timer before the
        // snap starts.
        view.startSnap();
    }

    /**
     * 对齐结束：把偏移折算进 initialIndex，再通知选中项
     */
    public void onScrollFinished() {
        // The centre item becomes the new origin, so later offsets count from it and stay small.
        initialIndex = getSelectedIndex(this);
        scrollOffset = 0;
        invalidate();
        if (listener != null) {
            // Posted, so the listener runs on the UI thread after this method returns.
            post(new ItemSelectTask(this));
        }
    }

    private void startSnap() {
        cancelTimer();
        timer = new Timer();
        // Float % keeps the sign of the offset; with rows of 60, offset 130 gives 10 and -130
        // gives -10.
        int remainder = (int) (scrollOffset % itemHeight());
        timer.schedule(new ScrollTask(this, remainder, timer), 0L, 10L);
    }

    private void cancelTimer() {
        if (timer != null) {
            // Timer.cancel stops later runs; a run already in progress may still finish.
            timer.cancel();
            timer = null;
        }
    }

    /** 不循环时 scrollOffset 能到的范围 */
    private void clampOffset() {
        if (looping || items.isEmpty()) {
            return;
        }
        int min = (int) (-initialIndex * itemHeight());
        // With 10 items, initialIndex 3 and rows of 60, the offset stays in -180..360, so centre
        // items range from 0 to 9.
        int max = (int) ((items.size() - 1 - initialIndex) * itemHeight());
        scrollOffset = Math.max(min, Math.min(scrollOffset, max));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean flung = gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates keep the drag distance steady even if the view itself
                // moves.
                lastTouchY = event.getRawY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float y = event.getRawY();
                // A finger moving up lowers y and raises the offset, scrolling the items upward;
                // the int cast drops each step's fraction.
                scrollOffset += (int) (lastTouchY - y);
                lastTouchY = y;
                clampOffset();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 没有甩动就直接对齐；甩动时由惯性滑动结束后对齐
                if (!flung) {
                    // A plain release snaps to the nearest row at once; after a fling, the snap
                    // comes from onFlingFinished.
                    startSnap();
                }
                break;
        }
        // Every event is consumed, so a touch that starts here stays with this view.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Five rows tall; with rows of 60 that is 300px plus padding.
        int height = (int) (itemHeight() * VISIBLE_ITEMS);
        // Desired width is that of four digits in the centre paint, plus padding.
        int width = (int) centerPaint.measureText("0000") + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the timer so no task keeps changing a detached view.
        cancelTimer();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        // The two lines mark the top and bottom of the centre row.
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        int size = items.size();
        if (size == 0) {
            return;
        }
        // 第 initialIndex + k 项的中心在 centerY + k * itemHeight - scrollOffset
        int first = (int) Math.floor((scrollOffset - centerY) / itemHeight) - 1;
        // first and last bound the rows whose centres can fall inside the view, plus one extra
        // each side; with centerY 150, rows of 60 and offset 0, k runs from -4 to 4.
        int last = (int) Math.ceil((scrollOffset + centerY) / itemHeight) + 1;
        Paint.FontMetrics fm = centerPaint.getFontMetrics();
        // ascent is negative, so this shift puts the text's visual middle on itemCenter.
        float baselineShift = -(fm.ascent + fm.descent) / 2f;
        for (int k = first; k <= last; k++) {
            int index = initialIndex + k;
            if (looping) {
                // Same wrap as getSelectedIndex, so the drawn centre row matches the reported
                // selection.
                index %= size;
                if (index < 0) {
                    index += size;
                }
            } else if (index < 0 || index >= size) {
                // Without looping, rows before the first or after the last item are left blank.
                continue;
            }
            float itemCenter = centerY + k * itemHeight - scrollOffset;
            // A row within half a row of the centre is drawn in the dark centre colour, the rest
            // in grey.
            Paint paint = Math.abs(itemCenter - centerY) < itemHeight / 2f ? centerPaint : textPaint;
            canvas.drawText(items.get(index), centerX, itemCenter + baselineShift, paint);
        }
    }
}
