/*
 * Builds one rounded, bordered TextView per tag string and flows them left to right, starting a
 * new line when the next tag would pass the available width. onMeasure and onLayout apply the same
 * wrapping rule with the same spacing, measuring line by line and then placing children. Setting
 * tags always replaces every existing child, and a click reports the tag's original string to the
 * listener.
 */
package com.welnovel.deer.ui.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * 标签组：一组圆角标签自左向右排列，排满一行换行。点击标签时回调它的文字。
 */
public class TagGroup extends ViewGroup {

    public interface OnTagClickListener {
        void onTagClick(String tag);
    }

    /**
     * The spacings, paddings, radius and stroke are fixed pixel values converted from dp once in
     * the constructor.
     */
    private final int horizontalSpacing;
    private final int verticalSpacing;
    private final int horizontalPadding;
    private final int verticalPadding;
    private final float cornerRadius;
    private final float strokeWidth;
    private OnTagClickListener onTagClickListener;

    public TagGroup(Context context) {
        this(context, null);
    }

    public TagGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The int casts truncate, so 8dp at density 2.75 becomes 22px rather than 22.
        horizontalSpacing = (int) dp(8);
        verticalSpacing = (int) dp(6);
        horizontalPadding = (int) dp(12);
        verticalPadding = (int) dp(4);
        cornerRadius = dp(14);
        strokeWidth = dp(1);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.onTagClickListener = listener;
    }

    public void setTags(List<String> tags) {
        // A null list is treated as empty, which clears all existing tags.
        setTags(tags == null ? new String[0] : tags.toArray(new String[0]));
    }

    /**
     * 用这些文字替换现有的标签
     */
    public void setTags(String... tags) {
        // Children are removed before the null check, so passing null also clears the group.
        removeAllViews();
        if (tags == null) {
            return;
        }
        for (String tag : tags) {
            // New views are created on every call; old tag views are not reused.
            addView(createTagView(tag));
        }
    }

    /**
     * 现有标签的文字，按显示顺序
     */
    public String[] getTags() {
        String[] tags = new String[getChildCount()];
        for (int i = 0; i < tags.length; i++) {
            // Text is read back from the child views, so the result follows the order and text of
            // the tags last set.
            tags[i] = ((TextView) getChildAt(i)).getText().toString();
        }
        return tags;
    }

    /**
     * The tag is final so the click listener below reports this exact string, not the view's
     * current text.
     */
    private TextView createTagView(final String tag) {
        TextView view = new TextView(getContext());
        view.setText(tag);
        view.setSingleLine(true);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        view.setTextColor(0xFF555555);
        view.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(cornerRadius);
        background.setColor(0xFFFFFFFF);
        background.setStroke((int) strokeWidth, 0xFFDDDDDD);
        view.setBackground(background);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onTagClickListener != null) {
                    onTagClickListener.onTagClick(tag);
                }
            }
        });
        return view;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // An UNSPECIFIED width means there is no wrapping limit, so all tags stay on one line.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // With a limit, children are measured AT_MOST the content width, so one over-long
        // single-line tag is capped at one line's width.
        int childSpec = MeasureSpec.makeMeasureSpec(maxWidth == Integer.MAX_VALUE ? 0 : maxWidth,
                maxWidth == Integer.MAX_VALUE ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST);
        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Height is unconstrained, so each tag takes its natural height.
            child.measure(childSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Wraps only when the line already holds a tag, so a tag wider than the limit gets a
            // line of its own and no empty line appears; with limit 300, spacing 16 and a line at
            // 200, a 100px tag needs 316 and wraps.
            if (lineWidth > 0 && lineWidth + horizontalSpacing + w > maxWidth) {
                // 换行
                height += lineHeight + verticalSpacing;
                usedWidth = Math.max(usedWidth, lineWidth);
                lineWidth = 0;
                lineHeight = 0;
            }
            // Spacing is added only between tags on the same line, never before the first one.
            lineWidth += (lineWidth > 0 ? horizontalSpacing : 0) + w;
            lineHeight = Math.max(lineHeight, h);
        }
        // The last line is added after the loop because no wrap step closes it.
        height += lineHeight;
        usedWidth = Math.max(usedWidth, lineWidth);
        // EXACTLY takes the given size; otherwise the widest line plus padding is used, capped by
        // the spec size under AT_MOST.
        int width = widthMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec)
                : usedWidth + getPaddingLeft() + getPaddingRight();
        if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, MeasureSpec.getSize(widthMeasureSpec));
        }
        setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Right limit in this view's own coordinates, since children are placed relative to it.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Same rule as onMeasure: x already includes the spacing after the previous tag, so x
            // + w matches lineWidth + spacing + w plus the left padding.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + verticalSpacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            // Spacing is added after each tag and is only used if the next tag stays on this line.
            x += w + horizontalSpacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
