/*
 * Extends DiscreteScrollView so swipes can be limited to one direction or stopped. Both touch
 * entry points ask isSwipeAllowed first and the parent only after, so a refused event is neither
 * intercepted nor handled.
 */
package com.talvafen.panther.sdk.ui.playerView

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.yarolegovich.discretescrollview.DiscreteScrollView

/**
 * The player's carousel; swipes outside the allowed direction are ignored.
 */
class BlockingDirectionScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    DiscreteScrollView(context, attrs) {

    var direction: SwipeDirection = SwipeDirection.all
        private set
    private var initialX = 0f

    fun setAllowedSwipeDirection(direction: SwipeDirection) {
        this.direction = direction
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean =
        isSwipeAllowed(event) && super.onInterceptTouchEvent(event)

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean =
        isSwipeAllowed(event) && super.onTouchEvent(event)

    private fun isSwipeAllowed(event: MotionEvent): Boolean {
        if (direction == SwipeDirection.all) return true
        if (direction == SwipeDirection.none) return false
        // The down event only records where the finger landed and always passes, so a gesture can
        // start.
        if (event.action == MotionEvent.ACTION_DOWN) {
            initialX = event.x
            return true
        }
        // With right allowed, a finger from x 300 to 250 gives diffX -50 and passes, while one to
        // 350 gives +50 and is refused; up and cancel always pass.
        if (event.action == MotionEvent.ACTION_MOVE) {
            val diffX = event.x - initialX
            // A finger moving right brings back the earlier track: that is the "left" direction.
            if (diffX > 0 && direction == SwipeDirection.right) return false
            if (diffX < 0 && direction == SwipeDirection.left) return false
        }
        return true
    }
}
