package com.talvafen.panther.sdk.feature.sleeptimer.manager

import android.content.Context
import android.os.Handler
import android.os.Looper

import com.talvafen.panther.sdk.BalPlayer
import com.talvafen.panther.sdk.commons.managers.SingletonHolder

import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus

/***
 * Class responsible for handling the sleep timer operations.
 */
internal class SleepTimerManager private constructor(val context: Context) {

    companion object : SingletonHolder<SleepTimerManager, Context>(::SleepTimerManager)

    // Helper handles timed tasks
    private val handler = Handler(Looper.getMainLooper())

    // Runnable action to execute after a certain time
    private val runnable = object : Runnable {
        override fun run() {
            // Pauses playback once the selected time has elapsed
            BalPlayer.pantherPlayerService?.pause()
            // Also resets the -1 marker and posts a disabled event, so listeners see the timer as
            // off once it has fired.
            cancelTimer()
        }
    }

    /**
     * -1 means no timer is pending, and isSleepTimerActivated relies on it. Any other value is the
     * minutes last scheduled.
     */
    var timeSelected = -1

    // Reset values
    private fun restartValues() {
        timeSelected = -1
        // Removes every pending post of this runnable, not only the latest one.
        handler.removeCallbacks(runnable)
    }

    fun isSleepTimerActivated(): Boolean {
        return timeSelected != -1
    }

    /***
     * Setup delay timer, in minutes, after which playback is paused
     */
    fun setupTimer(time: Int) {
        timeSelected = time
        // For example, 15 minutes becomes 900000 ms.
        val millisInFuture = TimeUnit.MINUTES.toMillis(time.toLong())
        // The runnable runs on the main thread, because the handler uses the main looper. An
        // earlier pending post is removed first, so only the time set last pauses playback.
        handler.removeCallbacks(runnable)
        handler.postDelayed(runnable, millisInFuture)
        EventBus.getDefault().post(SleepTimerEvent(true))
    }

    /***
     * Cancel timer
     */
    fun cancelTimer() {
        restartValues()
        EventBus.getDefault().post(SleepTimerEvent(false))
    }
}
