package com.talvafen.panther.sdk.playback

import android.app.NotificationManager
import android.app.PendingIntent
import android.os.Looper
import com.amplitude.api.Amplitude
import com.google.android.exoplayer2.ui.R as ExoR
import com.talvafen.panther.sdk.BalPlayer
import com.talvafen.panther.sdk.BalPlayerApplication
import com.talvafen.panther.sdk.ProjectConfig
import com.talvafen.panther.sdk.analytics.TRACKER_INSTANCE
import com.talvafen.panther.sdk.api.NetworkModule
import com.talvafen.panther.sdk.api.pojo.response.playlistdetail.DetailResponse
import com.talvafen.panther.sdk.api.pojo.response.playlistdetail.TrackListItem
import com.talvafen.panther.sdk.app.HostApp
import com.talvafen.panther.sdk.audioengine.AudioManager
import com.talvafen.panther.sdk.commons.utils.PodcastHelper
import com.talvafen.panther.sdk.db.Album
import com.talvafen.panther.sdk.feature.sleeptimer.manager.SleepTimerManager
import com.talvafen.panther.sdk.options.Options
import com.talvafen.panther.sdk.ui.playerView.LiveStreamBufferingEvent
import com.talvafen.panther.sdk.ui.playerView.LiveStreamPlayPausedEvent
import com.talvafen.panther.sdk.ui.playerView.PantherPlayerService
import com.talvafen.panther.sdk.ui.playerView.PlayerServiceEvents
import com.talvafen.panther.sdk.ui.playerView.PodcastDurationEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = BalPlayerApplication::class, shadows = [HostApp.PcmMediaExtractor::class])
class PlaybackServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    private val engine get() = AudioManager.instance()
    private val events = mutableListOf<Any>()
    private val subscriber = object {
        @Subscribe fun on(event: LiveStreamBufferingEvent) { events.add(event) }
        @Subscribe fun on(event: LiveStreamPlayPausedEvent) { events.add(event) }
        @Subscribe fun on(event: PodcastDurationEvent) { events.add(event) }
    }

    @Before
    fun start() {
        HostApp.initialize()
        EventBus.getDefault().register(subscriber)
    }

    @After
    fun stop() {
        EventBus.getDefault().unregister(subscriber)
        HostApp.stop()
    }

    /** The action with this title on the song notification, as a person would tap it. */
    private fun action(title: Int): PendingIntent? =
        shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(1911)
            ?.actions?.firstOrNull { it.title == app.getString(title) }?.actionIntent

    /** Hears each track the service starts, as its own listeners do. */
    private fun onNewTrack(service: PantherPlayerService, block: (TrackListItem) -> Unit) =
        service.addServiceEventListener(object : PlayerServiceEvents {
            override fun onNewTrackPlayed(id: Int, position: Int, isRadioPlaying: Boolean) { block(service.currentSongs!![position]) }
            override fun onPlayListSelected(id: Int, albumName: String, songs: List<TrackListItem>, detailResponse: DetailResponse?) {}
            override fun onTrackProgress(progress: Int) {}
            override fun onTrackDuration(duration: Long) {}
            override fun onPauseStatusChanged(id: Int, isPaused: Boolean) {}
            override fun onTrackAdded(id: Int, song: TrackListItem, removedIndex: Int) {}
        })

    private fun tap(title: Int) {
        action(title)!!.send()
        HostApp.idle()
    }

    @Test
    fun playlistPlaysThroughTheEngineAndTheNextTrackFollowsAtItsNextTime() {
        HostApp.openPlayer()
        val service = HostApp.playPlaylist(101)
        HostApp.play(5000) { engine.isPlaying && engine.currentTimePlayed > 0 }
        val first = engine.currentSong!!
        // A short jingle may start and end between two looks at the engine, so each start is heard.
        val started = mutableListOf<Int?>()
        onNewTrack(service) { started.add(it.id) }
        var position = engine.currentTimePlayed
        HostApp.play(3000) { (engine.currentSong !== first).also { if (!it) position = engine.currentTimePlayed } }
        // It played on, up to its next_time, and then the schedule's next track took over.
        assertTrue("left at $position", position >= first.next_time!! - 400 && position < first.duration)
        assertEquals(service.getNextSong(first)!!.id, started.first())
        assertFalse(service.isPaused())
    }

    @Test
    fun theNotificationPausesAndResumes() {
        HostApp.openPlayer()
        val service = HostApp.playPlaylist(101)
        HostApp.play(5000) { action(ExoR.string.exo_controls_pause_description) != null }
        tap(ExoR.string.exo_controls_pause_description)
        assertTrue(service.isPaused())
        HostApp.play(300)
        assertFalse(engine.isPlaying)
        tap(ExoR.string.exo_controls_play_description)
        HostApp.play(5000) { engine.isPlaying }
        assertFalse(service.isPaused())
        assertNotNull(action(ExoR.string.exo_controls_pause_description))
    }

    @Test
    fun theSeventhSkipWithinAnHourIsRefusedAndJinglesAreNeverSkipped() {
        HostApp.openPlayer()
        val service = HostApp.playPlaylist(101)
        // Whenever a jingle starts, its notification is checked for a next action.
        val jingleOffersNext = mutableListOf<Boolean>()
        onNewTrack(service) { if (it.jingle) jingleOffersNext.add(action(ExoR.string.exo_controls_next_description) != null) }
        HostApp.play(10000) { jingleOffersNext.isNotEmpty() }
        assertEquals(listOf(false), jingleOffersNext)
        // Skip with next, or with previous where next is not offered, until neither is.
        var taps = 0
        while (taps++ < 12) {
            (action(ExoR.string.exo_controls_next_description) ?: action(ExoR.string.exo_controls_previous_description) ?: break).send()
            HostApp.idle()
        }
        assertEquals(6, ProjectConfig(app).getSkipCount(101))
        assertNull(action(ExoR.string.exo_controls_next_description))
        assertNull(action(ExoR.string.exo_controls_previous_description))
        assertNotNull(action(ExoR.string.exo_controls_pause_description))
        assertFalse(service.isPaused())
    }

    @Test
    fun aLiveStreamBuffersPlaysAndPauses() {
        val timeline = NetworkModule.api.getMusicList(HostApp.server.timelineUrl()).execute().body()!!
        val live = Album.convertFromLiveStream(timeline.live_streams!!.first { it.id == 401 })
        val service = BalPlayer.pantherPlayerService!!
        service.playLiveStream(live)
        HostApp.idle(3000) { LiveStreamPlayPausedEvent(false) in events }
        // It buffers, then plays.
        assertTrue(events.indexOf(LiveStreamBufferingEvent(true)) in 0 until events.indexOf(LiveStreamBufferingEvent(false)))
        assertTrue(events.indexOf(LiveStreamBufferingEvent(false)) < events.indexOf(LiveStreamPlayPausedEvent(false)))
        events.clear()
        service.pause()
        HostApp.idle(3000) { LiveStreamPlayPausedEvent(true) in events }
        assertEquals(listOf(LiveStreamBufferingEvent(false), LiveStreamPlayPausedEvent(true)), events)
        assertTrue(service.isPaused())
    }

    @Test
    fun aPodcastsProgressIsSavedAndResumed() {
        HostApp.openPlayer()
        val detail = HostApp.playlist(201)
        val podcast = Album().apply { id = 201; name = detail.name!!; podcastItems = detail.track_list!! }
        val service = BalPlayer.pantherPlayerService!!
        val episode = podcast.podcastItems[0].id!!
        service.playPodcast(podcast)
        HostApp.play(5000) { (PodcastHelper(app).getProgress(episode) ?: 0) >= 1000 }
        service.pause()
        HostApp.idle()
        val saved = PodcastHelper(app).getProgress(episode)!!
        assertTrue(saved >= 1000)

        service.playPodcast(podcast.apply { podcastIndex = 1 })
        HostApp.play(600)
        events.clear()
        service.playPodcast(podcast.apply { podcastIndex = 0 })
        HostApp.play(3000) { events.any { it is PodcastDurationEvent && it.currentPodcastId == episode } }
        val resumed = events.filterIsInstance<PodcastDurationEvent>().first { it.currentPodcastId == episode }
        assertTrue("resumed at ${resumed.currentPosition}, saved $saved", resumed.currentPosition >= saved)
    }

    @Test
    fun theSleepTimerPausesPlayback() {
        HostApp.openPlayer()
        val service = HostApp.playPlaylist(101)
        HostApp.play(5000) { engine.isPlaying }
        val timer = SleepTimerManager.instance(app)
        timer.setupTimer(1)
        // A minute passes, its last seconds with the clock in step with the engine.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(58))
        HostApp.play(5000) { service.isPaused() }
        assertTrue(service.isPaused())
        assertFalse(timer.isSleepTimerActivated())
        HostApp.play(500)
        assertFalse(engine.isPlaying)
    }

    @Test
    fun theSecondInitializeLogsSecondLaunch() {
        val secondLaunches = { Amplitude.getInstance(TRACKER_INSTANCE).loggedEvents.count { it.eventType == "2nd_launch" } }
        val before = secondLaunches()
        // The app starts again: its launch count is kept in the preferences.
        BalPlayer.initialize(app, Options(HostApp.server.timelineUrl(), "analytics-key"))
        HostApp.idle()
        assertEquals(before + 1, secondLaunches())
    }

    @Test
    fun aSleepTimerSetAgainNoLongerFiresAtItsOldTime() {
        HostApp.openPlayer()
        val service = HostApp.playPlaylist(101)
        HostApp.play(5000) { engine.isPlaying }
        val timer = SleepTimerManager.instance(app)
        timer.setupTimer(1)
        // Changed to 2 minutes before the first one is up: a minute on, it still plays, still armed.
        timer.setupTimer(2)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertFalse(service.isPaused())
        assertTrue(timer.isSleepTimerActivated())
        timer.cancelTimer()
    }
}
