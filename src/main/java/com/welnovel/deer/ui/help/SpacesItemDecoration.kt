/*
 * Draws a solid bar of dividerSize after each content item of a linear list and reserves the same
 * room through getItemOffsets. Headers and footers are skipped in both. A null paint turns off
 * both the drawing and the offsets. The orientation chooses bars below items (VERTICAL) or to
 * their right (HORIZONTAL). leadingMargin and trailingMargin inset each bar along its length, and
 * getItemOffsets also adds them before position 0 and after the last position.
 */
package com.welnovel.deer.ui.help

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.HORIZONTAL
import androidx.recyclerview.widget.RecyclerView.VERTICAL

class SpacesItemDecoration : RecyclerView.ItemDecoration {
    /**
     * Null means no divider and zero offsets, so assigning a Paint is what turns the decoration
     * on.
     */
    var paint: Paint? = null
    var dividerSize = 0
    var leadingMargin = 0
    /**
     * Private so that every change goes through setOrientation's check.
     */
    private var orientation = 0
    var trailingMargin = 0
    var headerCount = 0
    var footerCount = 0

    /**
     * Vertical with no headers or footers.
     */
    constructor() : this(VERTICAL, 0, 0)

    constructor(orientation: Int, headerCount: Int, footerCount: Int) {
        this.headerCount = headerCount
        this.footerCount = footerCount
        // An invalid value throws IllegalArgumentException here, at construction.
        setOrientation(orientation)
    }

    fun drawHorizontal(canvas: Canvas, view: RecyclerView, state: RecyclerView.State) {
        canvas.save()
        val top: Int
        val bottom: Int
        // With clipToPadding, the canvas is clipped to the padded area so bars never paint over
        // the padding.
        if (view.clipToPadding) {
            top = view.paddingTop
            bottom = view.height - view.paddingBottom
            canvas.clipRect(view.paddingLeft, top, view.width - view.paddingRight, bottom)
        } else {
            bottom = view.height
            top = 0
        }
        val childCount = view.childCount
        // This is the last adapter position, used for the same header and footer test as
        // getItemOffsets.
        val itemCount = state.itemCount - 1
        for (i in 0 until childCount) {
            val child = view.getChildAt(i)
            val adapterPosition = view.getChildAdapterPosition(child)
            if (adapterPosition < headerCount || adapterPosition > itemCount - footerCount) {
                continue
            }
            if (paint != null) {
                val params = child.layoutParams as RecyclerView.LayoutParams
                // The bar begins right after the child's right margin and is dividerSize wide,
                // which matches the right offset that getItemOffsets reserves.
                val left = child.right + params.rightMargin
                val right = left + dividerSize
                // The bar is shortened by leadingMargin at the top and trailingMargin at the
                // bottom of the drawable band.
                val mTop = leadingMargin + top
                val mBottom = bottom - trailingMargin
                canvas.drawRect(left.toFloat(), mTop.toFloat(), right.toFloat(), mBottom.toFloat(), paint!!)
            }
        }
        // Restoring removes the clip so that later drawing is not limited to the padded area.
        canvas.restore()
    }

    fun drawVertical(canvas: Canvas, view: RecyclerView, state: RecyclerView.State) {
        canvas.save()
        val left: Int
        val right: Int
        if (view.clipToPadding) {
            left = view.paddingLeft
            right = view.width - view.paddingRight
            canvas.clipRect(left, view.paddingTop, right, view.height - view.paddingBottom)
        } else {
            right = view.width
            left = 0
        }
        val childCount = view.childCount
        val itemCount = state.itemCount - 1
        for (i in 0 until childCount) {
            val child = view.getChildAt(i)
            val adapterPosition = view.getChildAdapterPosition(child)
            if (adapterPosition < headerCount || adapterPosition > itemCount - footerCount) {
                continue
            }
            if (paint != null) {
                val params = child.layoutParams as RecyclerView.LayoutParams
                val mLeft = leadingMargin + left
                val mRight = right - trailingMargin
                // The bar sits just below the child's bottom margin, in the bottom offset reserved
                // for it.
                val top = child.bottom + params.bottomMargin
                val bottom = top + dividerSize
                canvas.drawRect(mLeft.toFloat(), top.toFloat(), mRight.toFloat(), bottom.toFloat(), paint!!)
            }
        }
        canvas.restore()
    }

    fun setOrientation(orientation: Int): SpacesItemDecoration {
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw IllegalArgumentException("Invalid orientation. It should be either HORIZONTAL or VERTICAL")
        }
        this.orientation = orientation
        return this
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (paint == null) {
            // Index assignment on Rect calls set(left, top, right, bottom), with the assigned
            // value as bottom, so this clears all four sides.
            outRect[0, 0, 0] = 0
            return
        }
        val itemCount = state.itemCount - 1
        val itemPosition = parent.getChildAdapterPosition(view)
        // With 10 items, headerCount 1 and footerCount 1, positions 1 to 8 are content.
        val validChild = (itemPosition in headerCount..(itemCount - footerCount))
        if (orientation == VERTICAL) {
            if (validChild) {
                // Position 0 is content only when headerCount is 0. Only then does it get
                // leadingMargin above it, and every content item gets dividerSize below.
                outRect[0, if (itemPosition == 0) leadingMargin else 0, 0] = dividerSize
            } else {
                // Only headers and footers reach here, so trailingMargin is reserved only when the
                // last position is a footer.
                outRect[0, 0, 0] = if (itemPosition == itemCount) trailingMargin else 0
            }
        } else {
            if (validChild) {
                // In horizontal mode the same rules apply on the left and right sides.
                outRect[if (itemPosition == 0) leadingMargin else 0, 0, dividerSize] = 0
            } else {
                outRect[0, 0, if (itemPosition == itemCount) trailingMargin else 0] = 0
            }
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Bars are drawn in onDraw, so they are painted beneath the item views.
        if (parent.layoutManager == null || paint == null) {
            return
        }
        if (orientation == VERTICAL) {
            drawVertical(canvas, parent, state)
        } else {
            drawHorizontal(canvas, parent, state)
        }
    }
}
