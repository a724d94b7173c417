/*
 * Draws a colored strip and a text label behind a list row while it is swiped left, and reports a
 * finished swipe to the listener. ItemTouchHelper calls onChildDraw on every frame of the swipe,
 * and onSwiped once when the swipe completes. The paint and background drawable are built once in
 * init and reused on every frame.
 */
package com.talvafen.panther.sdk.commons.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.text.TextPaint
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.talvafen.panther.sdk.R
import com.talvafen.panther.sdk.ui.adapter.OnItemTouchSwipeListener
import com.rd.utils.DensityUtils

/**
 * Passing 0 as drag directions and only LEFT as swipe directions disables dragging and right
 * swipes.
 */
class BALItemTouchCallback(
    private val context: Context,
    private val listener: OnItemTouchSwipeListener,
    private val backgroundColor: Int = ContextCompat.getColor(context, R.color.balAccent),
    private val text: String = ""
) : ItemTouchHelper.SimpleCallback(
    0, ItemTouchHelper.LEFT
) {

    private val textPaint = TextPaint()
    private var background: ColorDrawable? = null

    init {
        textPaint.isAntiAlias = true
        textPaint.color = Color.WHITE
        textPaint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        // The label size is converted from 15 dp to pixels, so it keeps its size across screen
        // densities.
        textPaint.textSize = DensityUtils.dpToPx(15).toFloat()

        background = ColorDrawable(backgroundColor)
    }

    /**
     * Returning false means a row can never be reordered by dragging.
     */
    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean = false

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // The adapter position is read at swipe time, so the listener receives the row's current
        // index.
        val position = viewHolder.adapterPosition
        listener.onLeftSwiped(position)
    }

    override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
        val itemView = viewHolder.itemView
        val itemHeight = itemView.bottom - itemView.top

        // The strip is drawn only while the row is moved left; it starts 20 px further left than
        // the row's moving edge.
        if (dX < 0) {
            background?.setBounds(itemView.right + dX.toInt() - 20, itemView.top, itemView.right, itemView.bottom)
            background?.draw(c)
        }

        val labelW = textPaint.measureText(text)

        // The item's right padding is used when set, otherwise 15 dp, so the label lines up with
        // the row content.
        val padding = if (itemView.paddingRight > 0) itemView.paddingRight else DensityUtils.dpToPx(15)

        // Label is right-aligned inside the item, vertically at its center line
        val labelX = (itemView.right - padding) - labelW
        val labelY = itemView.top + itemHeight / 2f
        c.drawText(text, labelX, labelY, textPaint)

        // The base class moves the row by dX after the background and label are drawn, so the row
        // slides over them.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }

}
