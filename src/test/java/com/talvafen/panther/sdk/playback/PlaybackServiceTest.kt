/*
 * Tests the playback service, the audio engine and their helpers under Robolectric, with the
 * PcmMediaExtractor shadow, against the local server that HostApp starts. Before each test HostApp
 * is initialized and an EventBus subscriber is registered. That subscriber collects live stream
 * buffering, play/pause and podcast duration events into one list, which tests clear and inspect
 * in order. Playlist tests open the player, start a playlist through HostApp and move time forward
 * with HostApp.play. They read state from the AudioManager singleton, the PantherPlayerService and
 * the song notification, whose actions they send the way a user would tap them. Other tests call
 * the decoder, the resampler, the sleep timer or BalPlayer.initialize directly.
 */
package com.talvafen.panther.sdk.playback

import android.app.NotificationManager
import android.app.PendingIntent
import android.os.Looper
import android.os.SystemClock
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
import com.talvafen.panther.sdk.audioengine.AudioDecoder
import com.talvafen.panther.sdk.audioengine.AudioManager
import com.talvafen.panther.sdk.audioengine.MonoAudioResampler
import com.talvafen.panther.sdk.audioengine.SampleQueue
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
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = BalPlayerApplication::class, shadows = [HostApp.PcmMediaExtractor::class])
class PlaybackServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Looked up through AudioManager.instance() on each use instead of held, since HostApp is
     * stopped and initialized again between tests.
     */
    private val engine get() = AudioManager.instance()
    /**
     * Tests search it with indexOf and contains on freshly built events such as
     * LiveStreamBufferingEvent(true), so those checks depend on the events' equals.
     */
    private val events = mutableListOf<Any>()
    private val subscriber = object {
        @Subscribe fun on(event: LiveStreamBufferingEvent) { events.add(event) }
        @Subscribe fun on(event: LiveStreamPlayPausedEvent) { events.add(event) }
        @Subscribe fun on(event: PodcastDurationEvent) { events.add(event) }
    }

    @Before
    fun start() {
        HostApp.initialize()
        // Registered after HostApp.initialize and unregistered before HostApp.stop, so only events
        // from the test's own run are recorded.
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

    /** Hears each track the service starts, and each progress report if asked, as its own listeners do. */
    private fun onNewTrack(service: PantherPlayerService, onProgress: () -> Unit = {}, block: (TrackListItem) -> Unit) =
        service.addServiceEventListener(object : PlayerServiceEvents {
            // The track is looked up in currentSongs at the reported position, so it is the
            // service's list as it stands when the callback runs.
            override fun onNewTrackPlayed(id: Int, position: Int, isRadioPlaying: Boolean) { block(service.currentSongs!![position]) }
            // The remaining callbacks are not needed by these tests and do nothing.
            override fun onPlayListSelected(id: Int, albumName: String, songs: List<TrackListItem>, detailResponse: DetailResponse?) {}
            override fun onTrackProgress(progress: Int) { onProgress() }
            override fun onTrackDuration(duration: Long) {}
            override fun onPauseStatusChanged(id: Int, isPaused: Boolean) {}
            override fun onTrackAdded(id: Int, song: TrackListItem, removedIndex: Int) {}
        })

    /**
     * Sends the action's PendingIntent and idles the looper so the service handles it before the
     * next assertion; a missing action throws on the non-null assertion.
     */
    private fun tap(title: Int) {
        action(title)!!.send()
        HostApp.idle()
    }

    @Test
    fun playlistPlaysThroughTheEngineAndTheNextTrackFollowsAtItsNextTime() {
        HostApp.openPlayer()
        val service = HostApp.playPlaylist(101)
        // Waits until the engine has actually advanced, so first is a track that is really
        // playing.
        HostApp.play(5000) { engine.isPlaying && engine.currentTimePlayed > 0 }
        val first = engine.currentSong!!
        // A short jingle may start and end between two looks at the engine, so each start is heard.
        val started = mutableListOf<Int?>()
        onNewTrack(service) { started.add(it.id) }
        var position = engine.currentTimePlayed
        // Polls for up to 3 seconds. While the same track object (compared by identity) still
        // plays, position is updated, so it ends up as the last reading before the switch.
        HostApp.play(3000) { (engine.currentSong !== first).also { if (!it) position = engine.currentTimePlayed } }
        // It played on, up to its next_time, and then the schedule's next track took over.
        assertTrue("left at $position", position >= first.next_time!! - 400 && position < first.duration)
        // The first start heard must be the track that getNextSong gives for the first one.
        assertEquals(service.getNextSong(first)!!.id, started.first())
        assertFalse(service.isPaused())
    }

    @Test
    fun theNotificationPausesAndResumes() {
        HostApp.openPlayer()
        val service = HostApp.playPlaylist(101)
        // Waits until the notification offers pause, which it does only once the track plays.
        HostApp.play(5000) { action(ExoR.string.exo_controls_pause_description) != null }
        tap(ExoR.string.exo_controls_pause_description)
        assertTrue(service.isPaused())
        // 300 ms of engine time lets the pause reach the audio output before isPlaying is read.
        HostApp.play(300)
        assertFalse(engine.isPlaying)
        tap(ExoR.string.exo_controls_play_description)
        HostApp.play(5000) { engine.isPlaying }
        assertFalse(service.isPaused())
        // Once resumed, the notification offers pause again.
        assertNotNull(action(ExoR.string.exo_controls_pause_description))
    }

    @Test
    fun theSeventhSkipWithinAnHourIsRefusedAndJinglesAreNeverSkipped() {
        HostApp.openPlayer()
        val service = HostApp.playPlaylist(101)
        // Whenever a jingle starts, its notification is checked for a next action.
        val jingleOffersNext = mutableListOf<Boolean>()
        // For each jingle that starts, records whether the notification offered next at that
        // moment.
        onNewTrack(service) { if (it.jingle) jingleOffersNext.add(action(ExoR.string.exo_controls_next_description) != null) }
        HostApp.play(10000) { jingleOffersNext.isNotEmpty() }
        // listOf(false) means one jingle was seen by the time the wait ended, and it offered no
        // next action.
        assertEquals(listOf(false), jingleOffersNext)
        // Skip with next, or with previous where next is not offered, until neither is.
        var taps = 0
        // taps++ < 12 caps the loop at 12 sends; it breaks early once neither next nor previous is
        // offered.
        while (taps++ < 12) {
            (action(ExoR.string.exo_controls_next_description) ?: action(ExoR.string.exo_controls_previous_description) ?: break).send()
            HostApp.idle()
        }
        // ProjectConfig counts skips per playlist id, so 6 accepted skips for 101 means the
        // seventh was refused.
        assertEquals(6, ProjectConfig(app).getSkipCount(101))
        // At the limit neither skip action is posted, while pause stays and playback goes on.
        assertNull(action(ExoR.string.exo_controls_next_description))
        assertNull(action(ExoR.string.exo_controls_previous_description))
        assertNotNull(action(ExoR.string.exo_controls_pause_description))
        assertFalse(service.isPaused())
    }

    @Test
    fun aLiveStreamBuffersPlaysAndPauses() {
        // The timeline is fetched with the app's own API, so live stream 401 is converted exactly
        // as the app would convert it.
        val timeline = NetworkModule.api.getMusicList(HostApp.server.timelineUrl()).execute().body()!!
        val live = Album.convertFromLiveStream(timeline.live_streams!!.first { it.id == 401 })
        val service = BalPlayer.pantherPlayerService!!
        service.playLiveStream(live)
        HostApp.idle(3000) { LiveStreamPlayPausedEvent(false) in events }
        // It buffers, then plays.
        assertTrue(events.indexOf(LiveStreamBufferingEvent(true)) in 0 until events.indexOf(LiveStreamBufferingEvent(false)))
        assertTrue(events.indexOf(LiveStreamBufferingEvent(false)) < events.indexOf(LiveStreamPlayPausedEvent(false)))
        // Cleared so that only the events caused by the pause are compared below.
        events.clear()
        service.pause()
        HostApp.idle(3000) { LiveStreamPlayPausedEvent(true) in events }
        // Pausing must post exactly buffering false and then paused true, with nothing else in
        // between or after.
        assertEquals(listOf(LiveStreamBufferingEvent(false), LiveStreamPlayPausedEvent(true)), events)
        assertTrue(service.isPaused())
    }

    @Test
    fun aPodcastsProgressIsSavedAndResumed() {
        HostApp.openPlayer()
        val detail = HostApp.playlist(201)
        // The podcast Album is built by hand from playlist 201's detail, with its episodes as
        // podcastItems.
        val podcast = Album().apply { id = 201; name = detail.name!!; podcastItems = detail.track_list!! }
        val service = BalPlayer.pantherPlayerService!!
        val episode = podcast.podcastItems[0].id!!
        service.playPodcast(podcast)
        // Plays until PodcastHelper has saved at least 1000 ms for the first episode.
        HostApp.play(5000) { (PodcastHelper(app).getProgress(episode) ?: 0) >= 1000 }
        service.pause()
        HostApp.idle()
        // Read after the pause, so saved includes whatever the pause itself stored.
        val saved = PodcastHelper(app).getProgress(episode)!!
        assertTrue(saved >= 1000)

        // Switching to index 1 and back to 0 makes the service load the first episode anew. The
        // events are cleared in between, so the duration event found below comes from the return.
        service.playPodcast(podcast.apply { podcastIndex = 1 })
        HostApp.play(600)
        events.clear()
        service.playPodcast(podcast.apply { podcastIndex = 0 })
        HostApp.play(3000) { events.any { it is PodcastDurationEvent && it.currentPodcastId == episode } }
        val resumed = events.filterIsInstance<PodcastDurationEvent>().first { it.currentPodcastId == episode }
        // The episode must resume at or after its saved position, not from zero.
        assertTrue("resumed at ${resumed.currentPosition}, saved $saved", resumed.currentPosition >= saved)
    }

    @Test
    fun theSleepTimerPausesPlaybackAtTheTimeSetLast() {
        HostApp.openPlayer()
        val service = HostApp.playPlaylist(101)
        HostApp.play(5000) { engine.isPlaying }
        val timer = SleepTimerManager.instance(app)
        timer.setupTimer(1)
        // Changed to 2 minutes before the first one is up: a minute on, it still plays, still armed.
        timer.setupTimer(2)
        // 61 seconds of looper time goes past the first setting's one minute.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertFalse(service.isPaused())
        assertTrue(timer.isSleepTimerActivated())
        // The second minute passes, its last seconds with the clock in step with the engine.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(56))
        HostApp.play(5000) { service.isPaused() }
        assertTrue(service.isPaused())
        // Once it has fired, the timer no longer counts as armed.
        assertFalse(timer.isSleepTimerActivated())
        HostApp.play(500)
        // Another 500 ms confirms that the engine has stopped and not only the service state.
        assertFalse(engine.isPlaying)
    }

    @Test
    fun theSecondInitializeLogsSecondLaunch() {
        // Counts the 2nd_launch events recorded by the analytics instance named TRACKER_INSTANCE.
        val secondLaunches = { Amplitude.getInstance(TRACKER_INSTANCE).loggedEvents.count { it.eventType == "2nd_launch" } }
        // Counted first, so events from the initialize in the setup are not assumed either way.
        val before = secondLaunches()
        // The app starts again: its launch count is kept in the preferences.
        BalPlayer.initialize(app, Options(HostApp.server.timelineUrl(), "analytics-key"))
        HostApp.idle()
        // One more initialize must add exactly one 2nd_launch.
        assertEquals(before + 1, secondLaunches())
    }

    @Test
    fun aFadeInAskedForRightAfterTheSourceIsKept() {
        val queue = SampleQueue()
        val decoder = AudioDecoder(queue)
        decoder.setSource(HostApp.server.baseUrl() + "/audio/1101.wav", 0, 0, 1600L, 1f, 300)
        // The fade-in request comes right after setSource, before the decoder has queued anything.
        decoder.setFadeIn(10000, AudioManager.CrossFade.Linear)
        HostApp.play(3000) { queue.buffers() > 0 }
        val gain = queue.gain()
        decoder.stop()
        // Only the first queued buffers are measured, while a 10000 fade has barely begun, so the
        // gain must still be under 0.5; it is read before stop.
        assertTrue("gain $gain", gain < 0.5f)
    }

    @Test
    fun theResamplerKeepsEverySliceOfOneCall() {
        // 8000 Hz is resampled in slices of 800 samples; one call brings two of them.
        val slices = MonoAudioResampler(8000, 44100).process(ShortArray(1600) { if (it < 800) 1000 else 2000 })
        // Two slices, 1000 then 2000, mean that neither slice of the call was dropped or merged.
        assertEquals(listOf<Short>(1000, 2000), slices.map { it[0] })
    }

    @Test
    fun progressIsReportedAboutFourTimesASecondWhateverTheTracksBefore() {
        HostApp.openPlayer()
        val service = HostApp.playPlaylist(101)
        var ticks = 0
        var tracks = 0
        onNewTrack(service, onProgress = { ticks++ }) { tracks++ }
        // Waits for three track starts, so the count runs after earlier tracks could have left
        // extra report loops behind; another 300 ms lets things settle.
        HostApp.play(8000) { tracks >= 3 }
        HostApp.play(300)
        // Counted on the main looper's clock, which the reports follow; a new track restarts them.
        val from = SystemClock.uptimeMillis()
        ticks = 0
        HostApp.play(1000)
        // Integer rate over the measured span: for example, 4 ticks in 1000 ms gives 4.
        val perSecond = ticks * 1000 / (SystemClock.uptimeMillis() - from)
        // Only an upper bound of 8 is checked, so reports that pile up across tracks fail while
        // timing jitter does not.
        assertTrue("$perSecond reports a second", perSecond <= 8)
    }

    @Test
    fun aLiveStreamOrAPodcastStopsTheMusicAndATrackPlayedAfterTheLiveStreamGoesOn() {
        HostApp.openPlayer()
        val service = HostApp.playPlaylist(101)
        HostApp.play(5000) { engine.isPlaying }
        val timeline = NetworkModule.api.getMusicList(HostApp.server.timelineUrl()).execute().body()!!
        service.playLiveStream(Album.convertFromLiveStream(timeline.live_streams!!.first { it.id == 401 }))
        // Checked with no looper time in between: starting the live stream stops the engine at
        // once.
        assertFalse(engine.isPlaying)
        HostApp.idle(3000) { LiveStreamPlayPausedEvent(false) in events }

        // A track of the playlist played after the live stream plays to its end, and the next follows.
        val started = mutableListOf<Int?>()
        onNewTrack(service) { started.add(it.id) }
        // Two starts mean that track 2 of playlist 101 began and the following track took over
        // afterwards.
        service.playTrack(2, 101)
        HostApp.play(5000) { started.size >= 2 }
        assertTrue("started $started", started.size >= 2)

        HostApp.play(3000) { engine.isPlaying }
        val detail = HostApp.playlist(201)
        service.playPodcast(Album().apply { id = 201; name = detail.name!!; podcastItems = detail.track_list!! })
        // Starting a podcast also stops the engine at once.
        assertFalse(engine.isPlaying)
    }

    @Test
    fun aPodcastPlaysAfterAnEpisodeThatFailed() {
        HostApp.openPlayer()
        val detail = HostApp.playlist(201)
        val podcast = Album().apply { id = 201; name = detail.name!!; podcastItems = detail.track_list!! }
        // The first episode was downloaded, and its file has gone since.
        podcast.podcastItems[0].local_file = File(app.filesDir, "gone.wav").path
        val service = BalPlayer.pantherPlayerService!!
        service.playPodcast(podcast)
        // One second gives the failing episode time to fail before the next one is asked for.
        HostApp.play(1000)
        val episode = podcast.podcastItems[1].id!!
        service.playPodcast(podcast.apply { podcastIndex = 1 })
        HostApp.play(3000) { events.any { it is PodcastDurationEvent && it.currentPodcastId == episode } }
        // A duration event for the second episode shows that the service still plays after the
        // failure.
        assertTrue(events.any { it is PodcastDurationEvent && it.currentPodcastId == episode })
    }
}
