/*
 * Guards a click handler so that repeat taps within defaultInterval milliseconds of the last
 * accepted tap are dropped.
 */
package com.talvafen.panther.sdk.commons.utils

import android.os.SystemClock
import android.view.View

class SafeClickListener(
    private var defaultInterval: Int = 1000,
    private val onSafeClick: (View) -> Unit
) : View.OnClickListener {
    private var lastTimeClicked: Long = 0
    override fun onClick(v: View) {
        // With 1000: a tap at 5000 is accepted, one at 5600 is dropped without resetting the
        // timer, and one at 6000 passes.
        if (SystemClock.elapsedRealtime() - lastTimeClicked < defaultInterval) {
            return
        }
        lastTimeClicked = SystemClock.elapsedRealtime()
        onSafeClick(v)
    }
}
