package com.welnovel.deer.ui.help;

import android.content.Context;
import android.graphics.Paint;

import androidx.annotation.ColorInt;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Divider between the rows of a vertical list: Builder(context).color(c).thickness(px).build() gives a
 * SpacesItemDecoration that leaves thickness pixels below each row and fills them with the colour.
 */
public class RecyclerViewItemDecoration {

    public static class Builder {
        public int color;
        public int thickness;

        /** The sizes are given in pixels, so the context is not needed for them. */
        public Builder(Context context) {
        }

        public Builder color(@ColorInt int color) {
            this.color = color;
            return this;
        }

        public Builder thickness(int thickness) {
            this.thickness = thickness;
            return this;
        }

        public RecyclerView.ItemDecoration build() {
            SpacesItemDecoration decoration = new SpacesItemDecoration();
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(color);
            decoration.setPaint(paint);
            decoration.setDividerSize(thickness);
            return decoration;
        }
    }
}
