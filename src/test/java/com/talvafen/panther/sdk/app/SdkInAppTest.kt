package com.talvafen.panther.sdk.app

import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvafen.panther.sdk.BalPlayer
import com.talvafen.panther.sdk.BalPlayerApplication
import com.talvafen.panther.sdk.MiniPlayer
import com.talvafen.panther.sdk.R
import com.talvafen.panther.sdk.ui.activity.BalPlayerActivity
import com.talvafen.panther.sdk.ui.fragment.podcastFragment.podcastFragmentDetails.FragmentPodcastDetails
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.After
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
@Config(application = BalPlayerApplication::class, qualifiers = "w411dp-h891dp", shadows = [HostApp.PcmMediaExtractor::class])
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

    @Test
    fun album() {
        val activity = open("album") { BalPlayer.startPlayer(it, false, 102, 0, "playlist") }
        // Which of its tracks are listed moves on with the on-air song, so any of them will do.
        val titles = HostApp.playlist(102).track_list!!.map { it.title }
        assertTrue(HostApp.visibleTexts(activity.window.decorView).any { it in titles })
    }

    /** A podcast episode by its track id: its details open. */
    @Test
    fun track() {
        val activity = open("track") { BalPlayer.startPlayer(it, false, 201, 2102, "playlist") }
        val details = activity.supportFragmentManager.findFragmentByTag(FragmentPodcastDetails::class.java.simpleName)!!.requireView()
        assertEquals("Episode 2: Higher Pitch", details.findViewById<TextView>(R.id.titleTV).text.toString())
    }

    /** The app's own activity with the mini player, while a playlist plays. */
    @Test
    fun miniPlayer() {
        HostApp.initialize()
        // Playback starts in the player, which the person then leaves for the app.
        HostApp.openPlayer()
        val service = HostApp.playPlaylist(102)
        HostApp.play(5000) { !service.isPaused() && service.playerManager.getCurrentSong() != null }
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        BalPlayer.showMiniPlayer(MiniPlayer(host), host, 0)
        HostApp.play(1000)
        val texts = HostApp.visibleTexts(host.window.decorView)
        println("== mini-player: ${texts.joinToString(" | ")}")
        HostApp.screenshot(host, File("target/example-mini-player.png"))
        assertTrue(service.playerManager.getCurrentSong()!!.title in texts)
        // The next track shows in the bar too.
        val first = service.playerManager.getCurrentSong()
        HostApp.play(10000) { service.playerManager.getCurrentSong() != first }
        HostApp.play(1000) { service.playerManager.getCurrentSong()!!.title in HostApp.visibleTexts(host.window.decorView) }
        assertNotEquals(first, service.playerManager.getCurrentSong())
        assertTrue(service.playerManager.getCurrentSong()!!.title in HostApp.visibleTexts(host.window.decorView))
    }

    /** Each start is a fresh app: single-playlist mode and the service end with it. */
    @After
    fun close() {
        BalPlayer.isSinglePlayList = false
        HostApp.stop()
    }
}
