/*
 * Computes per-item gaps for grid and staggered-grid RecyclerViews so column gaps come out equal,
 * either with spacing on the outer edges (includeEdge) or only between items. Header and footer
 * positions get no offset. For a GridLayoutManager the column and row group come from its span
 * size lookup. For a StaggeredGridLayoutManager they come from the child's layout params. Each
 * call writes spanCount, orientation and possibly firstFullSpanIndex back into the public fields,
 * so these hold the last item's values and are shared across items.
 */
package com.welnovel.deer.ui.help

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * 网格分隔线装饰
 */
class GridSpaceItemDecoration : RecyclerView.ItemDecoration() {

    var spanCount: Int = 0
    var spacing = 0
    var includeEdge = false
    var headerCount = 0
    var footerCount = 0
    var firstFullSpanIndex = 0
    var orientation = 0

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // This is the last adapter position, so with 10 items and footerCount 1, position 9 is
        // skipped (9 > 9 - 1) and position 8 is not.
        val itemCount = state.itemCount - 1
        val itemPosition = parent.getChildAdapterPosition(view)
        // RecyclerView.NO_POSITION is -1, so an unbound child also returns here whenever
        // headerCount is at least 0.
        if (itemPosition < headerCount || itemPosition > itemCount - footerCount) {
            // 头部和尾部一律不需要偏移
            return
        }
        var column = 0
        var isFullSpan = false
        // This stays -1 for staggered and other layout managers, which sends them to the
        // firstFullSpanIndex branches below.
        var spaceGroup = -1 // 所在行（组）的索引，-1 表示无法得知
        val layoutManager = parent.layoutManager
        if (layoutManager is GridLayoutManager) {
            val spanSizeLookup = layoutManager.spanSizeLookup
            val allSpanCount = layoutManager.spanCount
            val selfSpanSize = spanSizeLookup.getSpanSize(itemPosition)
            column = spanSizeLookup.getSpanIndex(itemPosition, allSpanCount)
            spaceGroup = spanSizeLookup.getSpanGroupIndex(itemPosition, allSpanCount)
            orientation = layoutManager.getOrientation()
            // 同尺寸item每行的列数
            spanCount = allSpanCount / selfSpanSize
            // Both values are rescaled to items of this span size, for example 4 spans with span
            // size 2 at span index 2 gives spanCount 2 and column 1.
            column /= selfSpanSize
            // Subtracting headerCount makes the first content row group 0 when each header fills
            // one row.
            spaceGroup -= headerCount
        } else if (layoutManager is StaggeredGridLayoutManager) {
            val lp = view.layoutParams as StaggeredGridLayoutManager.LayoutParams
            orientation = layoutManager.getOrientation()
            column = lp.spanIndex
            isFullSpan = lp.isFullSpan
            //列数
            spanCount = layoutManager.spanCount
        }
        // 去掉头部后的索引
        val itemIndex = itemPosition - headerCount
        if (includeEdge) {
            if (isFullSpan) {//全范围的情况
                outRect.left = 0
                outRect.right = 0
            } else if (orientation == RecyclerView.VERTICAL) {
                // Edge split, for example spacing 30 and spanCount 3, gives left/right of 30/10,
                // 20/20 and 10/30 for columns 0 to 2, so every gap and both edges are 30. For
                // other layout managers the caller's spanCount is used and must be nonzero.
                outRect.left = spacing - column * spacing / spanCount
                outRect.right = (column + 1) * spacing / spanCount
            } else {
                outRect.top = spacing - column * spacing / spanCount
                outRect.bottom = (column + 1) * spacing / spanCount
            }
            if (spaceGroup > -1) {
                // Only the first content row gets leading spacing, because every item's trailing
                // spacing is added below.
                if (spaceGroup < 1 && itemIndex < spanCount) {
                    if (orientation == RecyclerView.VERTICAL) {
                        outRect.top = spacing
                    } else {
                        outRect.left = spacing
                    }
                }
            } else {
                // A full-span item is recorded only while the field is -1, so the default 0 leaves
                // nothing recorded.
                if (firstFullSpanIndex == -1 && itemIndex < spanCount && isFullSpan) {
                    firstFullSpanIndex = itemIndex
                }
                // Staggered items get leading spacing only among the first spanCount items, and
                // only before any recorded full-span index.
                if ((firstFullSpanIndex == -1 || itemIndex < firstFullSpanIndex) && itemIndex < spanCount) {
                    if (orientation == RecyclerView.VERTICAL) {
                        outRect.top = spacing
                    } else {
                        outRect.left = spacing
                    }
                }
            }
            if (orientation == RecyclerView.VERTICAL) {
                outRect.bottom = spacing
            } else {
                outRect.right = spacing
            }
        } else {
            if (isFullSpan) { //全范围的情况
                outRect.left = 0
                outRect.right = 0
            } else if (orientation == RecyclerView.VERTICAL) {
                // Inner-only split, for example spacing 30 and spanCount 3, gives 0/20, 10/10 and
                // 20/0, so inner gaps are 30 and the edges are 0.
                outRect.left = column * spacing / spanCount
                outRect.right = spacing - (column + 1) * spacing / spanCount
            } else {
                outRect.top = column * spacing / spanCount
                outRect.bottom = spacing - (column + 1) * spacing / spanCount
            }
            if (spaceGroup > -1) {
                // Every row after the first gets leading spacing, so the gap sits between rows and
                // never above the first one.
                if (spaceGroup >= 1) {
                    if (orientation == RecyclerView.VERTICAL) {
                        outRect.top = spacing
                    } else {
                        outRect.left = spacing
                    }
                }
            } else {
                if (firstFullSpanIndex == -1 && itemIndex < spanCount && isFullSpan) {
                    firstFullSpanIndex = itemIndex
                }
                // Leading spacing is added past the first spanCount items, or for any non-first
                // item once a full-span item is involved.
                if (!(itemIndex < spanCount) || isFullSpan && itemIndex != 0 || firstFullSpanIndex != -1 && itemIndex != 0) {
                    if (orientation == RecyclerView.VERTICAL) {
                        outRect.top = spacing
                    } else {
                        outRect.left = spacing
                    }
                }
            }
        }
    }
}
