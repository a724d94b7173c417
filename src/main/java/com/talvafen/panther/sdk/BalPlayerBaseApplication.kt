/*
 * Runs the SDK's shared startup for an application. It sets up Joda time data and installs a
 * Timber tree that forwards warnings and errors to BalPlayerErrorLog. It also starts a background
 * check that clears Glide's disk cache about weekly at most, keeping the last cleanup time in the
 * PANTHER shared preferences.
 */
package com.talvafen.panther.sdk

import android.app.Application
import android.content.Context
import android.util.Log
import com.bumptech.glide.Glide
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import net.danlew.android.joda.JodaTimeAndroid
import timber.log.Timber

class BalPlayerBaseApplication(val application: Application) {

    fun onCreate() {
        JodaTimeAndroid.init(application)
        Timber.plant(CrashReportingTree())
        clearGlideCache()
    }

    private fun clearGlideCache() {
        // Runs on the IO dispatcher because Glide's clearDiskCache must not run on the main
        // thread. Any failure is only logged.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val currentDateTimeInMilliSecond = Date(System.currentTimeMillis()).time
                val sharedPreferences =
                    application.getSharedPreferences("PANTHER", Context.MODE_PRIVATE)
                val lastClearGlideDateTime = sharedPreferences.getLong("glide_cache_cleanup", 0)
                // A stored 0 means the first run: only the current time is recorded, and nothing
                // is cleared.
                if (lastClearGlideDateTime != 0L) {
                    val daysDifference = TimeUnit.DAYS.convert(
                        currentDateTimeInMilliSecond - lastClearGlideDateTime,
                        TimeUnit.MILLISECONDS
                    )
                    // convert truncates, so 7 days 23 hours counts as 7 and does not clear, while
                    // 8 full days does. A clock set back gives a negative count and never clears.
                    if (daysDifference > 7) {
                        Glide.get(application).clearDiskCache()
                        sharedPreferences.edit()
                            .putLong("glide_cache_cleanup", currentDateTimeInMilliSecond).apply()
                    }
                } else {
                    sharedPreferences.edit()
                        .putLong("glide_cache_cleanup", currentDateTimeInMilliSecond).apply()
                }
            } catch (exp: Exception) {
                Timber.e(exp, exp.toString())
            }
        }
    }

    private class CrashReportingTree : Timber.Tree() {

        override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
            // Verbose and debug messages are dropped; info, warn, error and assert reach log().
            // Only warn or error with a throwable also reach the specific method.
            if (priority == Log.VERBOSE || priority == Log.DEBUG) {
                return
            }
            BalPlayerErrorLog.log()
            if (t != null) {
                when (priority) {
                    Log.ERROR -> BalPlayerErrorLog.logError()
                    Log.WARN -> BalPlayerErrorLog.logWarning()
                }
            }
        }
    }
}
