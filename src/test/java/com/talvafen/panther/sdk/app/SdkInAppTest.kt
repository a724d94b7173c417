package com.talvafen.panther.sdk.app

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.talvafen.panther.sdk.BalPlayer
import com.talvafen.panther.sdk.BalPlayerApplication
import com.talvafen.panther.sdk.R
import com.talvafen.panther.sdk.ui.activity.BalPlayerActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The SDK in an Android app, run as its users run it: the app's part only (its Application, the
 * stand-in API's URL in the Options, the service binding the host makes), then one entry point.
 * Each test prints the screen's visible texts and writes target/example-<name>.png; the README
 * names the commands.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BalPlayerApplication::class, qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SdkInAppTest {
    private fun open(name: String, start: (Activity) -> Unit): BalPlayerActivity {
        HostApp.initialize()
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        start(host)
        val activity = Robolectric.buildActivity(BalPlayerActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        HostApp.idle(4000)
        val texts = HostApp.visibleTexts(activity.window.decorView)
        println("== $name: ${texts.joinToString(" | ")}")
        HostApp.screenshot(activity, File("target/example-$name.png"))
        return activity
    }

    @Test
    fun home() {
        val activity = open("home") { BalPlayer.startPlayer(it) }
        assertTrue((activity.findViewById<RecyclerView>(R.id.playlistRecyclerView).adapter?.itemCount ?: 0) > 0)
    }

    @Test
    fun firstPlaylist() {
        val activity = open("first-playlist") { BalPlayer.showFirstPlaylist(it) }
        assertTrue(HostApp.visibleTexts(activity.window.decorView).any { it.contains("Morning Drive") })
    }
}
