package com.talvafen.panther.sdk.ui.adapter

/**
 * @file OnItemTouchSwipeListener
 * @brief Callback interface for handling left-swipe gestures on RecyclerView items.
 */
interface OnItemTouchSwipeListener {

    /**
     * Called when a RecyclerView item is swiped to the left.
     *
     * @param position the adapter position of the swiped item
     */
    fun onLeftSwiped(position: Int)
}
