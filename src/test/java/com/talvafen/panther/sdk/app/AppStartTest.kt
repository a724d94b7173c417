/*
 * Checks that starting the application under Robolectric sets up its libraries (a Timber tree, a
 * Branch instance, joda's zone data through the startup provider) and stores a Glide cache cleanup
 * time. It then checks that HostApp.initialize points EndPoints at the local content server and
 * binds the player service. The second test drives the cleanup's one-week rule: it writes the
 * stored time and reruns the base application's onCreate.
 */
package com.talvafen.panther.sdk.app

import android.content.Context
import com.talvafen.panther.sdk.BalPlayer
import com.talvafen.panther.sdk.BalPlayerApplication
import com.talvafen.panther.sdk.api.endpoint.EndPoints
import androidx.startup.InitializationProvider
import io.branch.referral.Branch
import org.joda.time.DateTimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import timber.log.Timber
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = BalPlayerApplication::class)
class AppStartTest {
    /**
     * A getter, not a stored value: Robolectric builds a new application for each test, and each
     * use reads the current one.
     */
    private val app get() = RuntimeEnvironment.getApplication() as BalPlayerApplication
    private val prefs get() = app.getSharedPreferences("PANTHER", Context.MODE_PRIVATE)

    @Test
    fun applicationStartsItsLibrariesAndInitializeBindsTheService() {
        assertTrue(Timber.treeCount() >= 1)
        assertNotNull(Branch.getInstance())
        // Android creates the manifest's providers at start; here the host does: joda's zone data.
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        assertNotNull(DateTimeZone.forID("Europe/Berlin"))
        // The cleanup time is written off the main thread, so the test polls for up to five
        // seconds until the key appears.
        HostApp.idle(5000) { prefs.contains("glide_cache_cleanup") }
        assertTrue(prefs.contains("glide_cache_cleanup"))

        HostApp.initialize()
        assertEquals(HostApp.server.timelineUrl(), EndPoints.url)
        assertNotNull(BalPlayer.pantherPlayerService)
    }

    @Test
    fun glideDiskCacheIsClearedOnlyAfterAWeek() {
        val day = TimeUnit.DAYS.toMillis(1)
        // Waits for the first start's write so it cannot overwrite the time set just below.
        HostApp.idle(5000) { prefs.contains("glide_cache_cleanup") }
        val sixDaysAgo = System.currentTimeMillis() - 6 * day
        prefs.edit().putLong("glide_cache_cleanup", sixDaysAgo).commit()
        app.baseApplication.onCreate()
        HostApp.idle(1000)
        // Six days is under a week, so the rerun onCreate must leave the stored time exactly as
        // written.
        assertEquals(sixDaysAgo, prefs.getLong("glide_cache_cleanup", 0))

        prefs.edit().putLong("glide_cache_cleanup", System.currentTimeMillis() - 9 * day).commit()
        app.baseApplication.onCreate()
        HostApp.idle(5000) { prefs.getLong("glide_cache_cleanup", 0) > sixDaysAgo }
        // Nine days is past a week, so cleanup runs and stamps a fresh time, which must fall
        // within the last day.
        assertTrue(prefs.getLong("glide_cache_cleanup", 0) > System.currentTimeMillis() - day)
    }
}
