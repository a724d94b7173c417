/*
 * A BottomSheetBehavior subclass whose touch handlers defer to the base class. Its factory fetches
 * the instance already set on a view.
 */
package com.talvafen.panther.sdk

import android.view.MotionEvent
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

class PlayerBehaviour: BottomSheetBehavior<View>() {
    override fun onInterceptTouchEvent(
        parent: CoordinatorLayout,
        child: View,
        event: MotionEvent
    ): Boolean {
        return super.onInterceptTouchEvent(parent, child, event)
    }

    override fun onTouchEvent(parent: CoordinatorLayout, child: View, event: MotionEvent): Boolean {
        return super.onTouchEvent(parent, child, event)
    }

    companion object {
        /**
         * Throws IllegalArgumentException if the view's params are not CoordinatorLayout params or
         * if its behavior is of another type. It never creates a behavior.
         */
        fun <V: View> from(view: V):PlayerBehaviour {
            val behavior = view.layoutParams as? CoordinatorLayout.LayoutParams
                ?:throw IllegalArgumentException("The view is not a child of CoordinatorLayout")
            return behavior.behavior as? PlayerBehaviour ?: throw IllegalArgumentException("The view is not associated with PlayerBehaviour")
        }
    }
}
