/*
 * Item decoration that spreads a fixed horizontal gap evenly across the columns of a grid and adds
 * top spacing to every row after the first.
 */
package com.welnovel.deer.util;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格 列间距与行间距
 */
public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {

    public int spanCount;
    public int topSpacing;
    public int spacing;

    public GridSpaceItemDecoration(int spanCount, int spacing, int topSpacing) {
        this.spanCount = spanCount;
        this.topSpacing = topSpacing;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

        int childAdapterPosition = parent.getChildAdapterPosition(view);

        int column = childAdapterPosition % spanCount;

        // Column c gets left c*s/n and right s-(c+1)*s/n, so adjacent columns sum to s. For
        // example, n=3 and s=30 give the columns (0,20), (10,10) and (20,0).
        outRect.left = column * spacing / spanCount;
        outRect.right = spacing - ((column + 1) * spacing / spanCount);

        // Positions below spanCount form the first row and get no top gap.
        if (childAdapterPosition >= spanCount) {
            outRect.top = topSpacing;
        }
    }
}
