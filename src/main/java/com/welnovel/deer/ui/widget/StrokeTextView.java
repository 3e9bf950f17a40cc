/*
 * Text view whose background drawable is replaced by resource id through setTextBg; the view
 * itself keeps no selection state, so callers pick the drawable each time.
 */
package com.welnovel.deer.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * 带描边背景的文字：背景（描边的形状）随选中状态由 setTextBg 切换
 */
public class StrokeTextView extends AppCompatTextView {

    public StrokeTextView(Context context) {
        super(context);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextBg(@DrawableRes int drawableRes) {
        setBackgroundResource(drawableRes);
    }
}
