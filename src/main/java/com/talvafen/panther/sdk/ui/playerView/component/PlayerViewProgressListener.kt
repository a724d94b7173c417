/*
 * Binds the seek bar to the time labels and reports the user's seeks to the listeners. While a
 * drag lasts, isSbBlocked holds back both per-change reports and outside progress updates, and the
 * final position is sent once the touch ends. Changes from the user without a drag are reported at
 * once. Setting trackDuration gives both bars their range and resets the labels.
 */
package com.talvafen.panther.sdk.ui.playerView.component

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView

import com.talvafen.panther.sdk.R
import com.talvafen.panther.sdk.ui.playerView.PlayerViewListeners

abstract class PlayerViewProgressListener @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    PlayerViewVisibility(context, attrs, defStyleAttr), SeekBar.OnSeekBarChangeListener {

    var listeners: PlayerViewListeners? = null

    /**
     * True between the start and end of a touch drag; PlayerView's progress setter also leaves the
     * seek bar alone while it is set.
     */
    internal var isSbBlocked: Boolean = false
    private var progress: Int? = null
    private var fromUser: Boolean? = null


    override fun onViewAdded(view: View?) {
        super.onViewAdded(view)
        findViewById<SeekBar>(R.id.sbProgress).setOnSeekBarChangeListener(this)
    }

    override fun onViewRemoved(view: View?) {
        super.onViewRemoved(view)

        // Only a seek bar inside the removed child lets go of this listener.
        view?.findViewById<SeekBar>(R.id.sbProgress)?.setOnSeekBarChangeListener(null)
    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        this.progress = progress
        this.fromUser = fromUser
        // During a drag only onProgressChangedStarted fires on each change; the seek itself is
        // reported from onStopTrackingTouch.
        if (fromUser) {
            if (!isSbBlocked)
                listeners?.onProgressChanged(progress)
        }


        if (fromUser) {
            listeners?.onProgressChangedStarted()
        }



        // Labels follow every change, from the user or not; remaining is trackDuration minus
        // progress, so 60,000 and 15,000 give 00:45.
        setPlayedTime(timeString(progress))
        setRemainingTime(timeString(trackDuration.toInt() - progress))

    }

    var trackDuration: Long = 0L
        set(value) {
            field = value

            findViewById<TextView>(R.id.txtTrackRemaining).text = timeString(trackDuration.toInt())
            findViewById<TextView>(R.id.txtTrackPlayed).text = "00:00"

            // setMin exists only from API 26; older bars start at 0 anyway.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                findViewById<SeekBar>(R.id.sbProgress).min = 0
                findViewById<ProgressBar>(R.id.progressRadio).min = 0
            }


            findViewById<SeekBar>(R.id.sbProgress).max = value.toInt()
            findViewById<ProgressBar>(R.id.progressRadio).max = value.toInt()

        }

    /**
     * Formats milliseconds as minutes and seconds, each at least two digits: 125,000 gives 02:05,
     * and minutes above 99 take three digits.
     */
    fun timeString(progress: Int): String {
        val minutes = progress / 60000
        val seconds = (progress % 60000) / 1000

        return buildString {
            if (minutes < 10) append('0')
            append(minutes)
            append(':')
            append(if (seconds < 10) "0$seconds" else seconds.toString())
        }
    }


    private fun setPlayedTime(playedTime: String) {
        findViewById<TextView>(R.id.txtTrackPlayed).text = playedTime
    }

    private fun setRemainingTime(remainingTime: String) {
        findViewById<TextView>(R.id.txtTrackRemaining).text = remainingTime
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        isSbBlocked = true
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        isSbBlocked = false

        // Nothing is reported if no change has arrived yet or the last one came from code.
        val fromUser = this.fromUser ?: return
        val progress = this.progress ?: return

        if (fromUser) {
            listeners?.onProgressChanged(progress)
        }
    }


}
