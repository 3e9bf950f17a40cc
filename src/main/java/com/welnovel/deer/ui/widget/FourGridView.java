/*
 * NineGridView variant capped at four images in a single row; since both hooks return 4, each cell
 * is (width - 3 * spacing) / 4 square.
 */
package com.welnovel.deer.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 一行四格的图片：最多 4 张，格宽为一行的四分之一
 */
public class FourGridView extends NineGridView {

    public FourGridView(Context context) {
        super(context);
    }

    public FourGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getMaxCount() {
        return 4;
    }

    @Override
    protected int getColumnCount(int count) {
        return 4;
    }
}
