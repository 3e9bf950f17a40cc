/*
 * Builds a view's background from its XML attributes: corner radii, stroke width and dash, and
 * stroke and fill colours for the normal, pressed and selected states. applyTo reads the
 * attributes and calls createDrawable once for each state that is used. When a pressed or selected
 * colour is present, the shapes are combined into a StateListDrawable. Otherwise, the normal shape
 * is set directly.
 */
package app.widget;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.welnovel.deer.R;

/**
 * 背景选择器
 */
public class BackgroundStyler {

    @SuppressWarnings("deprecation")
    public void applyTo(AttributeSet attrs, View view) {
        // Every read falls back to 0. A colour of 0 therefore counts as not set, and a fully
        // transparent colour cannot enable a state.
        final TypedArray a = view.getContext().obtainStyledAttributes(attrs, R.styleable.d);
        float cornerRadius = a.getDimension(R.styleable.d_bs_corner_radius, 0);
        int strokeWidth = (int) a.getDimension(R.styleable.d_bs_stroke_width, 0);
        float strokeDashWidth = a.getDimension(R.styleable.d_bs_dash_width, 0);
        float strokeDashGap = a.getDimension(R.styleable.d_bs_dash_gap, 0);
        float cornerTopLeft = a.getDimension(R.styleable.d_bs_top_left_radius, 0);
        float cornerTopRight = a.getDimension(R.styleable.d_bs_top_right_radius, 0);
        float cornerBottomLeft = a.getDimension(R.styleable.d_bs_corner_bottom_left, 0);
        float cornerBottomRight = a.getDimension(R.styleable.d_bs_corner_bottom_right, 0);
        int strokeColorNormal = a.getColor(R.styleable.d_bs_stroke_normal, 0);
        int strokeColorSelect = a.getColor(R.styleable.d_bs_stroke_selected, 0);
        int strokeColorPressed = a.getColor(R.styleable.d_bs_stroke_pressed, 0);
        int fillColorNormal = a.getColor(R.styleable.d_bs_fill_normal, 0);
        int fillColorSelect = a.getColor(R.styleable.d_bs_fill_selected, 0);
        int fillColorPressed = a.getColor(R.styleable.d_bs_fill_pressed, 0);
        StateListDrawable stateListDrawable = null;
        // 按下状态背景
        if (strokeColorPressed != 0 || fillColorPressed != 0) {
            Drawable drawablePressed = createDrawable(cornerRadius, strokeColorPressed, fillColorPressed, strokeWidth, strokeDashWidth, strokeDashGap, cornerTopLeft, cornerTopRight, cornerBottomLeft, cornerBottomRight);
            stateListDrawable = new StateListDrawable();
            // StateListDrawable uses the first state set that matches, so pressed is added before
            // selected. The pressed entry also needs window focus to match.
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_window_focused}, drawablePressed);
        }

        if ((strokeColorPressed != 0 || fillColorPressed != 0) ) {
            Drawable drawablePressed = createDrawable(cornerRadius, strokeColorPressed, fillColorPressed, strokeWidth, strokeDashWidth, strokeDashGap, cornerTopLeft, cornerTopRight, cornerBottomLeft, cornerBottomRight);
            stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_window_focused}, drawablePressed);
        }


        if (strokeColorSelect != 0 || fillColorSelect != 0) {
            Drawable drawableSelected = createDrawable(cornerRadius, strokeColorSelect, fillColorSelect, strokeWidth, strokeDashWidth, strokeDashGap, cornerTopLeft, cornerTopRight, cornerBottomLeft, cornerBottomRight);
            if (stateListDrawable == null) {
                stateListDrawable = new StateListDrawable();
            }
            stateListDrawable.addState(new int[]{android.R.attr.state_selected}, drawableSelected);

        }

        //正常状态背景
        Drawable normalDrawable = createDrawable(cornerRadius, strokeColorNormal, fillColorNormal, strokeWidth, strokeDashWidth, strokeDashGap, cornerTopLeft, cornerTopRight, cornerBottomLeft, cornerBottomRight);
        if (stateListDrawable != null) {
            // The empty state set matches any state, so it has to be added last as the fallback.
            // Otherwise it would hide the pressed and selected entries.
            stateListDrawable.addState(new int[]{}, normalDrawable);
            view.setBackgroundDrawable(stateListDrawable);
        } else {
            view.setBackgroundDrawable(normalDrawable);
        }
        // The TypedArray goes back to the pool only after the last attribute has been read.
        a.recycle();
    }

    @SuppressWarnings("deprecation")
    public final Drawable createDrawable(float cornerRadius, int strokeColor, int fillColor, int strokeWidth, float strokeDashWidth, float strokeDashGap, float cornerTopLeft, float cornerTopRight, float cornerBottomLeft, float cornerBottomRight) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(fillColor);
        // A dash width of 0 gives GradientDrawable a solid stroke.
        gradientDrawable.setStroke(strokeWidth, strokeColor, strokeDashWidth, strokeDashGap);
        // GradientDrawable reads eight values as x and y radius pairs, clockwise from the top-left
        // corner: top-left, top-right, bottom-right, bottom-left.
        float[] cornerRadii = new float[8];
        cornerRadii[0] = cornerRadii[1] = cornerTopLeft;
        cornerRadii[2] = cornerRadii[3] = cornerTopRight;
        cornerRadii[4] = cornerRadii[5] = cornerBottomRight;
        cornerRadii[6] = cornerRadii[7] = cornerBottomLeft;
        // Any non-zero uniform corner radius wins over all four per-corner values.
        if (0 == cornerRadius) {
            gradientDrawable.setCornerRadii(cornerRadii);
        } else {
            gradientDrawable.setCornerRadius(cornerRadius);
        }
        return gradientDrawable;
    }
}
