/*
 * Works out each grid item's left, right, top and bottom offsets from its column, read from the
 * layout params' spanIndex, or position modulo spanCount for other layout managers; only the first
 * spanCount positions get a top gap.
 */
package com.talvafen.panther.sdk.ui.adapter.home

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * Equal gaps of gapPx around and between the items of a grid with spanCount columns.
 */
class EqualGapItemDecoration(private val spanCount: Int, private val gapPx: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val column = when (val params = view.layoutParams) {
            is StaggeredGridLayoutManager.LayoutParams -> params.spanIndex
            is GridLayoutManager.LayoutParams -> params.spanIndex
            else -> position % spanCount
        }
        // With spanCount 2 and gapPx 16, column 0 gets left 16 and right 8 and column 1 left 8 and
        // right 16, so both edges are 16 and the middle gap 8 plus 8.
        outRect.left = gapPx - column * gapPx / spanCount
        outRect.right = (column + 1) * gapPx / spanCount
        outRect.top = if (position in 0 until spanCount) gapPx else 0
        outRect.bottom = gapPx
    }
}
