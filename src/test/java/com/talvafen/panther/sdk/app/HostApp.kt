package com.talvafen.panther.sdk.app

import android.Manifest
import android.content.ComponentName
import android.content.Intent
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.media.MediaExtractor
import android.media.MediaFormat
import android.net.wifi.WifiManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.talvafen.panther.sdk.BalPlayer
import com.talvafen.panther.sdk.TrackTimeCalculator
import com.talvafen.panther.sdk.api.pojo.response.playlistdetail.DetailResponse
import com.talvafen.panther.sdk.ui.activity.BalPlayerActivity
import com.talvafen.panther.sdk.ui.fragment.detailfragment.PlayListDetailVM
import com.talvafen.panther.sdk.ui.fragment.detailfragment.SongsRepo
import com.talvafen.panther.sdk.options.Options
import com.talvafen.panther.stubs.BranchLinkServer
import com.talvafen.panther.stubs.ContentApiServer
import com.talvafen.panther.sdk.ui.playerView.PantherPlayerService
import io.branch.referral.Branch
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowWifiInfo
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.net.InetAddress
import java.net.URL
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration
import javax.net.ssl.HttpsURLConnection

/**
 * What a host app does: the stand-in API on this machine, then BalPlayer.initialize.
 */
object HostApp {
    val server: ContentApiServer by lazy {
        ContentApiServer(File("stubs/content-api/data"), "127.0.0.1", 0).apply { start() }
    }

    /** Branch's link service, which the app's Branch instance (one a process) talks to. */
    val branch: BranchLinkServer by lazy { BranchLinkServer("127.0.0.1", 0).apply { start() } }

    /**
     * Android creates a bound service and hands its binder to the connection; under Robolectric
     * the host does that part.
     */
    fun hostService() {
        val app = RuntimeEnvironment.getApplication()
        // Branch's store-referrer lookup reaches for Huawei's client, which a JVM can't skip.
        Branch.setPlayStoreReferrerCheckTimeout(0)
        feedMedia()
        // INTERNET is granted at install from the manifest; Branch checks it before each request.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET)
        HttpsURLConnection.setDefaultSSLSocketFactory(branch.clientSocketFactory())
        Branch.setAPIUrl(branch.apiUrl())
        // The device's Wi-Fi address, which the engine's cast stream URL is built on: this machine.
        val wifi = ShadowWifiInfo.newInstance().also { shadowOf(it).setInetAddress(InetAddress.getLoopbackAddress()) }
        shadowOf(app.getSystemService(WifiManager::class.java)).setConnectionInfo(wifi)
        val intent = Intent(app, PantherPlayerService::class.java)
        serviceController = Robolectric.buildService(PantherPlayerService::class.java, intent).create()
        val service = serviceController!!.get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, PantherPlayerService::class.java), service.onBind(intent))
    }

    fun initialize() {
        hostService()
        BalPlayer.initialize(RuntimeEnvironment.getApplication(), Options(server.timelineUrl(), "analytics-key"))
        idle()
    }

    private var serviceController: ServiceController<PantherPlayerService>? = null

    /** Android destroys the service when the app goes away; its engine threads and port 8282 end. */
    fun stop() {
        serviceController?.destroy()
        serviceController = null
    }

    /**
     * A device's media framework reads the served WAVs: Robolectric's MediaExtractor gets each
     * file's PCM under its URL and its download path, and a decoder for raw audio hands the samples on unchanged.
     */
    private fun feedMedia() {
        val app = RuntimeEnvironment.getApplication()
        val albums = Regex("\"name\": \"([^\"]+)\"").findAll(File("stubs/content-api/data/timeline.json").readText()).map { it.groupValues[1] }.toList()
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_AUDIO_RAW, ShadowMediaCodec.CodecConfig(1600, 1600) { input, output -> output.put(input) })
        for (name in File("stubs/content-api/data/audio").list()!!) {
            val url = server.baseUrl() + "/audio/" + name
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
                    val pcm = ByteArray(size).also { wav.get(it) }
                    val format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, rate, channels)
                    format.setLong(MediaFormat.KEY_DURATION, size / (2L * channels) * 1_000_000L / rate)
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

    /**
     * Runs the main looper with its clock in step with real time, so the audio engine's threads,
     * which pace themselves on SystemClock, and the players' delayed work move on together.
     */
    fun play(millis: Long, until: () -> Boolean = { false }) {
        val end = System.currentTimeMillis() + millis
        var last = System.currentTimeMillis()
        while (last < end) {
            Thread.sleep(10)
            val now = System.currentTimeMillis()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last))
            last = now
            if (until()) return
        }
    }

    /** Opens the full player as BalPlayer.startPlayer does; its activity hosts the skip limit and saves podcast progress. */
    fun openPlayer(): Activity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        BalPlayer.startPlayer(host)
        val activity = Robolectric.buildActivity(BalPlayerActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        // The full player is built on first use; under Robolectric that takes longer than the
        // service's one-second on-air timer, so build it first, as a device would in time.
        activity.activityBase.playerView
        return activity
    }

    /** A playlist's detail from the API, as the playlist screen loads it. */
    fun playlist(id: Int): DetailResponse = SongsRepo().getPlayList(server.baseUrl() + "/playlists/$id.json").execute().body()!!

    /** What the playlist screen does on a tap on the on-air track: its schedule sorted, then the service plays it. */
    fun playPlaylist(id: Int): PantherPlayerService {
        val service = BalPlayer.pantherPlayerService!!
        val detail = playlist(id)
        TrackTimeCalculator.playlistDuration = detail.total_playtime!!
        TrackTimeCalculator.unixTime = System.currentTimeMillis()
        val vm = PlayListDetailVM(RuntimeEnvironment.getApplication())
        vm.startSorting(detail)
        vm.stopOnAirPolling()
        service.setPlayLists(vm.helper.sortedList, detail, false, TrackTimeCalculator.unixTime - TrackTimeCalculator.offsetFromUnix, vm.helper.prevOnAirSong)
        val scheduled = service.currentSongs!!.size
        service.playRadio(0, id)
        // A second later the service picks the schedule's next 8 songs on another thread, then puts
        // them in and moves the playing index on the main one; tests go on once that is done.
        play(3000) { service.currentSongs!!.size >= scheduled + 8 }
        play(50)
        return service
    }

    /** Runs the main looper while background work (network, Room, the service) catches up. */
    fun idle(millis: Long = 0, until: () -> Boolean = { false }) {
        val end = System.currentTimeMillis() + millis
        do {
            shadowOf(Looper.getMainLooper()).idle()
            if (until()) return
            Thread.sleep(20)
        } while (System.currentTimeMillis() < end)
    }

    /** The texts a person sees on the screen, top to bottom. */
    fun visibleTexts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }

    /** What the screen shows, drawn into a PNG. */
    fun screenshot(activity: Activity, file: File) {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
