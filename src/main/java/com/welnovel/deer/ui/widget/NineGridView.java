/*
 * Shows up to getMaxCount() square ImageViews in rows, filled by an Adapter, with clicks reported
 * by position. setAdapter reuses cached views, adds the first count of them as children, lets the
 * adapter fill each, then requests layout. onMeasure sizes every cell from the width and
 * shownCount, and onLayout places child i at column i % columns and row i / columns. Subclasses
 * change only the cap and the column count.
 */
package com.welnovel.deer.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格图片：最多 9 张，每行 3 张（4 张时排成 2×2），格子为正方形。
 * 图片由 Adapter 装入，点击某张时回调 OnImageClickListener。
 */
public class NineGridView extends ViewGroup {

    /**
     * 提供图片的数量，并把第 position 张装进 view
     */
    public interface Adapter {
        int getCount();

        void displayImage(ImageView view, int position);
    }

    public interface OnImageClickListener {
        void onImageClick(int position, View view);
    }

    /**
     * Cache that only grows: views past shownCount stay here for reuse by a later setAdapter call
     * with more images.
     */
    private final List<ImageView> imageViews = new ArrayList<>();
    private final int spacing;
    /**
     * Number of children added by the last setAdapter; measuring and layout take it as the child
     * count.
     */
    private int shownCount;
    private OnImageClickListener onImageClickListener;

    public NineGridView(Context context) {
        this(context, null);
    }

    public NineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
    }

    /** 最多显示的张数 */
    protected int getMaxCount() {
        return 9;
    }

    /** count 张图时每行的格数 */
    protected int getColumnCount(int count) {
        return count == 4 ? 2 : 3;
    }

    public void setOnImageClickListener(OnImageClickListener listener) {
        this.onImageClickListener = listener;
    }

    public void setAdapter(Adapter adapter) {
        // A null adapter gives a count of 0, so all children are removed and the height shrinks to
        // the padding alone.
        int count = adapter == null ? 0 : Math.min(adapter.getCount(), getMaxCount());
        while (imageViews.size() < count) {
            final ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The position is captured when the view is created, so the view at cache index i
            // always reports position i when clicked.
            final int position = imageViews.size();
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onImageClickListener != null) {
                        onImageClickListener.onImageClick(position, v);
                    }
                }
            });
            imageViews.add(imageView);
        }
        removeAllViews();
        for (int i = 0; i < count; i++) {
            ImageView imageView = imageViews.get(i);
            addView(imageView);
            // displayImage runs on every setAdapter call for each shown position, including reused
            // views.
            adapter.displayImage(imageView, i);
        }
        shownCount = count;
        requestLayout();
    }

    /**
     * 正在显示的图片控件，顺序与图片一致
     */
    public List<ImageView> getImageViews() {
        // Returns a copy of the shown part, so callers cannot change the cache through it.
        return new ArrayList<>(imageViews.subList(0, shownCount));
    }

    private int cellSize(int width, int columns) {
        // Space left after the gaps, shared equally; width 300, spacing 8 and 3 columns give (300
        // - 16) / 3 = 94.
        return (width - spacing * (columns - 1)) / columns;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int height = 0;
        if (shownCount > 0) {
            int columns = getColumnCount(shownCount);
            // Rows rounded up; 5 images in 3 columns need 2 rows.
            int rows = (shownCount + columns - 1) / columns;
            // 不满三格的宽度按三格算，格子大小不随张数变
            int cell = cellSize(width, Math.max(columns, getColumnCount(getMaxCount())));
            // For 4 images in 2 columns the cell is still sized as for 3 columns, so a 2x2 block
            // has cells the same size as a full grid.
            int cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).measure(cellSpec, cellSpec);
            }
            // Rows of cells plus a gap between each pair of rows; 2 rows of 94 with spacing 8 give
            // 196.
            height = rows * cell + (rows - 1) * spacing;
        }
        // The width is always the spec's size, whatever the mode; only the height depends on the
        // images.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (shownCount == 0) {
            return;
        }
        int columns = getColumnCount(shownCount);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Cell size is read back from the measured child, so layout follows whatever onMeasure
            // chose.
            int cell = child.getMeasuredWidth();
            int left = getPaddingLeft() + (i % columns) * (cell + spacing);
            // With 4 images in 2 columns, image 2 sits at column 0, row 1.
            int top = getPaddingTop() + (i / columns) * (cell + spacing);
            child.layout(left, top, left + cell, top + cell);
        }
    }
}
