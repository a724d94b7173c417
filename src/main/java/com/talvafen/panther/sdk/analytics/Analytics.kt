/*
 * Counts app launches in private shared preferences, sets up the named Amplitude client, and sends
 * each tracked event both to Amplitude and to an optional listener. Each track call restarts one
 * handler timer, so a wake-up event reaches the default EventBus only after 294 seconds without
 * another tracked event. setup initializes the client that track logs to, and on the second launch
 * it tracks "2nd_launch" itself.
 */
package com.talvafen.panther.sdk.analytics

import android.app.Application
import android.content.Context
import android.os.Handler
import com.amplitude.api.Amplitude
import com.amplitude.api.AmplitudeClient
import com.amplitude.api.Identify
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class Analytics {
    companion object {
        val instance: Analytics by lazy { HOLDER.INSTANCE }
    }

    private object HOLDER {
        val INSTANCE = Analytics()
    }

    private val NAME = "panther_analytics"
    private val LAUNCH_KEY = "LAUNCH_KEY_VALUE"
    /**
     * Looked up by name on every access rather than stored.
     */
    private val tracker: AmplitudeClient
        get() = Amplitude.getInstance(TRACKER_INSTANCE)
    val handler = Handler()
    var listener: AnalyticsEventListener? = null

    fun setup(application: Application, analyticsID: String) {
        val shared = application.getSharedPreferences(NAME, Context.MODE_PRIVATE)
        // Default 1: the first launch reads 1 and stores 2, the second reads 2 and fires the
        // event.
        val launchCount = shared.getInt(LAUNCH_KEY, 1)
        val editor = shared.edit()
        editor.putInt(LAUNCH_KEY, launchCount + 1)
        editor.apply()

        tracker.initialize(application, analyticsID)
        tracker.enableForegroundTracking(application)
        tracker.identify(
            Identify().set(
                "AppId",
                application.packageName ?: "-"
            )
        )

        if (launchCount == 2) {
            track("2nd_launch")
        }
    }

    fun track(event: String) {
        // Passes one null pair, so the properties array holds a single null entry, not zero
        // entries.
        track(event, null)
    }

    fun track(event: String, vararg properties: Pair<String, String>?) {
        val obj = JSONObject().apply {
            properties.forEach {
                put(it?.first, it?.second)
            }
        }

        tracker.logEvent(event, obj)

        listener?.onEvent(event, *properties)

        rescheduleSessionTimeoutTimer()
    }

    private fun rescheduleSessionTimeoutTimer() {
        // Clears every pending post, so only the newest timer can fire.
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed({ EventBus.getDefault().post(AnalyticsSessionWakeUpEvent()) }, 294_000)
    }
}
