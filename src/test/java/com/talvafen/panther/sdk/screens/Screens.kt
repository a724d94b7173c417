package com.talvafen.panther.sdk.screens

import android.app.Activity
import android.media.MediaExtractor
import android.media.MediaFormat
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.talvafen.panther.sdk.BalPlayer
import com.talvafen.panther.sdk.R
import com.talvafen.panther.sdk.app.HostApp
import com.talvafen.panther.sdk.db.DataTestSupport
import com.talvafen.panther.sdk.ui.activity.BalPlayerActivity
import com.talvafen.panther.sdk.ui.fragment.fragmentPlaylist.FragmentPlaylist
import com.talvafen.panther.sdk.ui.playerView.PantherPlayerService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.net.URL
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration

/**
 * A person in front of the player: BalPlayer.startPlayer opens it, then taps and time passing.
 */
internal object Screens {
    lateinit var activity: BalPlayerActivity
    private val opened = mutableListOf<ActivityController<out Activity>>()

    /** The host app starts the player, which opens on Home. */
    fun open(showFavorites: Boolean = false): BalPlayerActivity {
        DataTestSupport.resetDatabases(RuntimeEnvironment.getApplication())
        HostApp.initialize()
        BalPlayer.showFavorites = showFavorites
        feedMedia()
        val host = start(Robolectric.buildActivity(Activity::class.java))
        BalPlayer.startPlayer(host)
        activity = start(Robolectric.buildActivity(BalPlayerActivity::class.java, shadowOf(host).nextStartedActivity))
        run(10000) { find(activity.window.decorView, "Evening Chill") != null }
        return activity
    }

    fun <T : Activity> start(controller: ActivityController<T>): T = controller.setup().get().also { opened.add(controller) }

    /** Home's "Evening Chill", then the playlist screen's play button: the radio plays. */
    fun playEveningChill(): PantherPlayerService {
        tap(activity.window.decorView, "Evening Chill")
        run(5000) { playlist()?.view?.findViewById<TextView>(R.id.txtTitleMain)?.text?.isNotEmpty() == true }
        tap(playlist()!!.requireView().findViewById(R.id.playBtn))
        val service = BalPlayer.pantherPlayerService!!
        run(10000) { service.getCurrentPlayingIndex() >= 0 && !service.isPaused() && activity.activityBase.playerView.isPlaying }
        return service
    }

    fun playlist() = activity.supportFragmentManager.findFragmentByTag(FragmentPlaylist::class.java.simpleName)

    /** The view of the screen of this class, while it is shown. */
    fun shown(screen: Class<out Fragment>): View? =
        activity.supportFragmentManager.findFragmentByTag(screen.simpleName)?.view?.takeIf { it.isShown }

    /** The list row that shows this text. */
    fun row(text: String): View {
        var view: View = find(activity.window.decorView, text) ?: error("no \"$text\"")
        while (view.parent !is RecyclerView) view = view.parent as View
        return view
    }

    fun close() {
        opened.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        opened.clear()
        BalPlayer.pantherPlayerService?.onDestroy()
        BalPlayer.shouldShowLogoOnHome = false
    }

    /** The shown TextView under root with this text. */
    fun find(root: View, text: String): TextView? = when {
        !root.isShown -> null
        root is TextView && root.text.toString() == text -> root
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { find(root.getChildAt(it), text) }
        else -> null
    }

    fun texts(root: View): List<String> = HostApp.visibleTexts(root)

    fun tap(root: View, text: String) = tap(find(root, text) ?: error("no \"$text\" in ${texts(root)}"))

    /** Scrolls Home down until this text shows. */
    fun scrollTo(text: String) {
        val home = activity.findViewById<RecyclerView>(R.id.playlistRecyclerView)
        repeat(20) {
            if (find(home, text) != null) return
            home.scrollBy(0, home.height / 2)
            run(100)
        }
    }

    /** A tap lands on the nearest clickable view around the touched one. */
    fun tap(view: View) {
        var target = view
        while (!target.isClickable && target.parent is View) target = target.parent as View
        target.performClick()
        run(300)
    }

    /**
     * Runs the main looper with its clock in step with real time, so the audio engine's threads,
     * timed by SystemClock, and the screens' delayed work move on together.
     */
    fun run(millis: Long, until: () -> Boolean = { false }) {
        val end = System.currentTimeMillis() + millis
        var last = System.currentTimeMillis()
        shadowOf(Looper.getMainLooper()).idle()
        while (!until() && last < end) {
            Thread.sleep(10)
            val now = System.currentTimeMillis()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last))
            last = now
        }
    }

    /**
     * A device's media framework reads the served WAVs: the extractor gets each file's PCM under
     * its URL and its download path, and a decoder for raw audio hands the samples on unchanged.
     */
    private fun feedMedia() {
        val app = RuntimeEnvironment.getApplication()
        val albums = Regex("\"name_display\": \"([^\"]+)\"").findAll(File("stubs/content-api/data/timeline.json").readText()).map { it.groupValues[1] }.toList()
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_AUDIO_RAW, ShadowMediaCodec.CodecConfig(1600, 1600) { input, output -> output.put(input) })
        for (name in File("stubs/content-api/data/audio").list()!!) {
            val url = HostApp.server.baseUrl() + "/audio/" + name
            val wav = ByteBuffer.wrap(URL(url).readBytes()).order(ByteOrder.LITTLE_ENDIAN)
            var channels = 1
            var rate = 8000
            wav.position(12)
            while (wav.remaining() >= 8) {
                val id = String(ByteArray(4).also { wav.get(it) })
                val size = wav.int
                val start = wav.position()
                if (id == "fmt ") {
                    channels = wav.getShort(start + 2).toInt()
                    rate = wav.getInt(start + 4)
                } else if (id == "data") {
                    val format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, rate, channels)
                    format.setLong(MediaFormat.KEY_DURATION, size / (2L * channels) * 1_000_000L / rate)
                    val pcm = ByteArray(size).also { wav.get(it) }
                    // A downloaded copy plays from the album's folder instead of the URL.
                    for (source in albums.map { File(app.filesDir, "$it/$name").absolutePath } + url)
                        ShadowMediaExtractor.addTrack(DataSource.toDataSource(source), format, pcm)
                }
                wav.position(start + size)
            }
        }
    }

    /** Robolectric's MediaExtractor keeps no sample times; here they follow the PCM bytes read. */
    @Implements(MediaExtractor::class)
    class PcmMediaExtractor : ShadowMediaExtractor() {
        private var bytesPerSecond = 0L
        private var bytesRead = 0L
        private var lastRead = 0

        @Implementation
        override fun selectTrack(index: Int) {
            super.selectTrack(index)
            val format = getTrackFormat(index)
            bytesPerSecond = 2L * format.getInteger(MediaFormat.KEY_CHANNEL_COUNT) * format.getInteger(MediaFormat.KEY_SAMPLE_RATE)
        }

        @Implementation
        override fun readSampleData(byteBuf: ByteBuffer, offset: Int): Int =
            super.readSampleData(byteBuf, offset).also { lastRead = it }

        @Implementation
        override fun advance(): Boolean {
            bytesRead += maxOf(lastRead, 0)
            return super.advance()
        }

        @Implementation
        protected fun getSampleTime(): Long = if (bytesPerSecond == 0L) -1 else bytesRead * 1_000_000L / bytesPerSecond
    }
}
