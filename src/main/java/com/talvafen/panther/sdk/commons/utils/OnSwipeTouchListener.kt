/*
 * Turns raw touch events on a view into swipe, tap and touch-down callbacks that subclasses
 * override. onTouch passes every event to a GestureDetector, whose inner listener sorts each fling
 * by direction and calls the matching open method. The open methods do nothing by default.
 */
package com.talvafen.panther.sdk.commons.utils

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

open class OnSwipeTouchListener(ctx: Context) :
    View.OnTouchListener {

    private val gestureDetector: GestureDetector

    /**
     * The detector's return value tells the view whether the event was consumed.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        return gestureDetector.onTouchEvent(event)
    }

    private inner class GestureListener : GestureDetector.SimpleOnGestureListener() {

        /**
         * Returning true on touch-down lets the detector keep getting the gesture, without which
         * no fling would be reported.
         */
        override fun onDown(e: MotionEvent): Boolean {
            onTouch()
            return true
        }

        override fun onFling(
            e1: MotionEvent,
            e2: MotionEvent,
            velocityX: Float,
            velocityY: Float
        ): Boolean {

            try {
                val diffY: Float = e2.y - e1.y
                val diffX: Float = e2.x - e1.x
                // The larger of the two movements decides the axis, so a diagonal fling counts as
                // horizontal or vertical, never both.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    // A fling counts only if it moves more than 100 px and its speed on that axis
                    // exceeds 100 px per second; smaller flings are ignored.
                    if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                        // Screen y grows downward, so a positive diffY is a swipe to the bottom.
                        if (diffX > 0) {
                            onSwipeRight()
                        } else {
                            onSwipeLeft()
                        }
                    }
                } else {
                    if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                        if (diffY > 0) {
                            onSwipeBottom()
                        } else {
                            onSwipeTop()
                        }
                    }
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
            // The fling is always reported as not consumed, even when a swipe callback ran.
            return false
        }

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            // The qualified call reaches the outer class's open method instead of this override.
            this@OnSwipeTouchListener.onSingleTapUp()
            return false
        }
    }

    init {
        gestureDetector = GestureDetector(ctx, GestureListener())
    }

    open fun onSwipeRight() {}
    open fun onSwipeLeft() {}
    open fun onSwipeTop() {}
    open fun onSwipeBottom() {}
    open fun onSingleTapUp() {}
    open fun onTouch() {}

    companion object {

        private const val SWIPE_THRESHOLD = 100
        private const val SWIPE_VELOCITY_THRESHOLD = 100
    }

}
