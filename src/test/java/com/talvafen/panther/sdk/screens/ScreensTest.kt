/*
 * Drives the player's screens through Screens, which opens BalPlayerActivity from a host activity,
 * taps views by text or id, and runs the main looper in step with real time. Tests reach the shown
 * fragments through their class's simple name used as tag. They read state from the playback
 * service, the download manager, Room, ProjectConfig and the cast session, and call run to wait
 * until a condition holds before asserting it. After each test Screens.close ends any cast
 * session, destroys the opened activities in reverse order and stops HostApp. The tests cover
 * playlists, offline downloads, skips, podcasts, casting, articles, favourites, More, the sleep
 * timer, the grid, and screens that receive events or taps after their views are gone.
 */
package com.talvafen.panther.sdk.screens

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.talvafen.panther.sdk.BalPlayer
import com.talvafen.panther.sdk.BalPlayerApplication
import com.talvafen.panther.sdk.ProjectConfig
import com.talvafen.panther.sdk.R
import com.talvafen.panther.sdk.api.NetworkModule
import com.talvafen.panther.sdk.api.pojo.response.playlistdetail.TrackListItem
import com.talvafen.panther.sdk.api.pojo.response.timeline.DisplayHighlight
import com.talvafen.panther.sdk.app.HostApp
import com.talvafen.panther.sdk.audioengine.AudioManager
import com.talvafen.panther.sdk.commons.utils.PodcastHelper
import com.talvafen.panther.sdk.db.Album
import com.talvafen.panther.sdk.db.FavoritesDb
import com.talvafen.panther.sdk.db.PantherDb
import com.talvafen.panther.sdk.db.io
import com.talvafen.panther.sdk.feature.favorites.BALFavoritesUtils
import com.talvafen.panther.sdk.feature.favorites.adapter.FavoritesPodcastAdapter
import com.talvafen.panther.sdk.feature.favorites.FavoriteRecentEvent
import com.talvafen.panther.sdk.feature.favorites.fragment.FragmentFavorites
import com.talvafen.panther.sdk.feature.more.MoreActivity
import com.talvafen.panther.sdk.feature.more.MoreNavigator
import com.talvafen.panther.sdk.feature.sleeptimer.activity.SleepTimerActivity
import com.talvafen.panther.sdk.feature.sleeptimer.manager.SleepTimerManager
import com.talvafen.panther.sdk.screens.Screens.activity
import com.talvafen.panther.sdk.screens.Screens.find
import com.talvafen.panther.sdk.screens.Screens.run
import com.talvafen.panther.sdk.screens.Screens.tap
import com.talvafen.panther.sdk.ui.activity.BalPlayerActivity
import com.talvafen.panther.sdk.ui.adapter.PodcastAdapter
import com.talvafen.panther.sdk.ui.adapter.home.adapter.HighlightAdapter
import com.talvafen.panther.sdk.ui.adapter.home.adapter.HorizontalSliderAdapter
import com.talvafen.panther.sdk.ui.fragment.allFragment.FragmentAll
import com.talvafen.panther.sdk.ui.fragment.detailfragment.FragmentDetail
import com.talvafen.panther.sdk.ui.fragment.fragmentPlaylist.FragmentPlaylist
import com.talvafen.panther.sdk.ui.fragment.fragmentPlaylist.PlayerStateEvent
import com.talvafen.panther.sdk.ui.fragment.fragmentPlaylist.SetSongEvent
import com.talvafen.panther.sdk.ui.fragment.homefragment.FragmentHome
import com.talvafen.panther.sdk.ui.fragment.homefragment.FragmentNavigator
import com.talvafen.panther.sdk.ui.fragment.podcastFragment.podcastFragmentDetails.FragmentPodcastDetails
import com.talvafen.panther.sdk.ui.fragment.newsfragment.FragmentNews
import com.talvafen.panther.sdk.ui.fragment.podcastFragment.ArticleNavigator
import com.talvafen.panther.sdk.ui.fragment.podcastFragment.FragmentPodcast
import com.talvafen.panther.sdk.ui.fragment.podcastFragment.PodcastPlaybackEnded
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.SessionManager
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.google.android.material.bottomsheet.BottomSheetBehavior
import io.branch.referral.Branch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.SubscriberExceptionEvent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.net.URL
import kotlin.concurrent.thread

/**
 * The player's screens as BalPlayer.startPlayer opens them, against the stand-in content API.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BalPlayerApplication::class, qualifiers = "w411dp-h891dp", shadows = [HostApp.PcmMediaExtractor::class])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScreensTest {
    /**
     * A getter, because Screens.open replaces activity in each test.
     */
    private val player get() = activity.activityBase.playerView
    /**
     * Throws if the view holds no view with that id.
     */
    private fun title(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    @After
    fun close() = Screens.close()

    @Test
    fun aPlaylistOpensWithItsTracks() {
        Screens.open()
        tap(activity.window.decorView, "Evening Chill")
        // Waits until the next-track title is filled, which happens after the current one.
        run(5000) { Screens.playlist()?.view?.findViewById<TextView>(R.id.txtTitleMainNext)?.text?.isNotEmpty() == true }
        val screen = Screens.playlist()!!.requireView()
        val tracks = listOf("Dusk in D", "Twilight in F", "Night Falls in A")
        // The current track depends on the schedule, so both titles are only checked against the
        // playlist's three tracks.
        assertTrue(title(screen, R.id.txtTitleMain) in tracks)
        assertTrue(title(screen, R.id.txtTitleMainNext) in tracks)
    }

    @Test
    fun theOfflineSwitchDownloadsAPlaylistAndRemovesItAfterTheConfirmDialog() {
        Screens.open()
        val downloads = BalPlayer.pantherPlayerService!!.downloadManager
        val folder = File(activity.filesDir, "morning-drive")
        // Opens the playlist from Home each time it is called, because the test goes back to Home
        // in between.
        val offline = {
            tap(activity.window.decorView, "Morning Drive")
            run(5000) { Screens.playlist()?.view?.findViewById<TextView>(R.id.txtTitleMain)?.text?.isNotEmpty() == true }
            Screens.playlist()!!.requireView().findViewById<SwitchCompat>(R.id.offline_switch)
        }
        tap(offline())
        // The switch is on once the manager reports the folder as available offline.
        run(10000) { downloads.isAvailableOffline("morning-drive") }
        assertEquals(4, folder.list()!!.size)

        // Home's playlist tiles show the offline badge when they are bound again.
        activity.onBackPressed()
        // The tiles only show the badge when they are bound, so a rebind is forced and then run.
        activity.findViewById<RecyclerView>(R.id.playlistRecyclerView).adapter!!.notifyDataSetChanged()
        run(1000)
        // row climbs from the title text up to the RecyclerView's child, so the badge is searched
        // for in that tile only.
        val badge = Screens.row("Morning Drive").findViewById<View>(R.id.offlineBadge)
        assertTrue(badge.isShown)

        tap(offline())
        // Turning the switch off asks for confirmation first; the positive button confirms the
        // deletion.
        val confirm = ShadowAlertDialog.getLatestDialog() as AlertDialog
        assertEquals(activity.getString(R.string.delete_downloads_title), shadowOf(confirm).title)
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Deletion is asynchronous, so the test waits until the folder is empty or gone (list()
        // returns null for a missing folder).
        run(5000) { folder.list().isNullOrEmpty() }
        assertFalse(downloads.isAvailableOffline("morning-drive"))
        assertTrue(folder.list().isNullOrEmpty())
    }

    @Test
    fun theFullPlayerPlaysPausesAndRefusesTheSeventhSkip() {
        Screens.open()
        val service = Screens.playEveningChill()
        // Playing from the playlist screen leaves the bottom-sheet player expanded.
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, player.playerBehaviour.state)
        assertEquals(service.playerManager.getCurrentSong()!!.title, title(player, R.id.txtTitleMain))

        tap(player.findViewById(R.id.imgPlayMain))
        // The play button on a playing track pauses it; skips below also resume playback.
        run(2000) { service.isPaused() }
        assertTrue(service.isPaused())

        // Six skips an hour per playlist, back or on where the carousel has room, and playing again.
        // A tap that meets a track ending on its own counts none; it is tapped again.
        run(3000) { player.currentSongs.size > 8 }
        // Skip counts are kept in ProjectConfig per playlist id, 102 for the playlist played here.
        val skips = ProjectConfig(activity)
        var taps = 0
        // At most 20 taps. Each tap waits up to a second for the remaining count to drop, and a
        // tap that does not lower it is simply repeated.
        while (skips.getRemainingSkipCount(102) > 0 && taps++ < 20) {
            val left = skips.getRemainingSkipCount(102)
            // Uses previous when the pager is past its first item and next otherwise, so each tap
            // has a track to move to.
            player.findViewById<View>(if (player.viewPagerRef.currentItem > 0) R.id.imgPrevWrapper else R.id.imgNextWrapper).performClick()
            run(1000) { skips.getRemainingSkipCount(102) < left }
        }
        assertEquals(0, skips.getRemainingSkipCount(102))
        assertFalse(service.isPaused())
        // A further tap on next at zero remaining must not change the count.
        tap(player.findViewById(R.id.imgNextWrapper))
        assertEquals(0, skips.getRemainingSkipCount(102))
        // The refusal shows the remaining-skips message formatted with 6 and 60.
        assertNotNull(find(activity.window.decorView, activity.getString(R.string.remaining_skips_with_min_text, 6, 60)))
    }

    @Test
    fun aPodcastEpisodePlays() {
        Screens.open()
        tap(activity.window.decorView, "Weekly Talk")
        // Looks the fragment up again on each call, since its view appears only after loading.
        val podcast = { activity.supportFragmentManager.findFragmentByTag(FragmentPodcast::class.java.simpleName)?.view }
        run(5000) { (podcast()?.findViewById<RecyclerView>(R.id.rv_child)?.adapter?.itemCount ?: 0) > 0 }
        tap(podcast()!!, "Episode 2: Higher Pitch")
        val service = BalPlayer.pantherPlayerService!!
        // The podcast has started once the service holds its album, is not paused and the player
        // view plays.
        run(5000) { service.podcastAlbum != null && !service.isPaused() && player.isPlaying }
        assertEquals(201, service.podcastAlbum?.id)
        assertFalse(service.isPaused())
        assertEquals("Episode 2: Higher Pitch", title(player, R.id.txtTitleMain))
        // The collapsed snapshot view must show the same title as the full player.
        assertEquals("Episode 2: Higher Pitch", title(activity.activityBase.playerSnapshotView!!, R.id.txtTitle))
    }

    /** The full player's cast button, then the one device it offers: the receiver of the session. */
    private fun castToTheDevice(): RemoteMediaClient {
        // The route dialog's first item is the only device offered; run(300) lets the session
        // start before it is read.
        tap(player.findViewById(R.id.mediaRouteBtn))
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        run(300)
        return CastContext.getSharedInstance(activity).sessionManager.currentCastSession!!.remoteMediaClient
    }

    @Test
    fun aPlaylistCastsToTheDeviceAndComesBack() {
        Screens.open()
        val service = Screens.playEveningChill()
        val engine = AudioManager.instance()
        val receiver = castToTheDevice()
        // Waits until the receiver reports playing and has passed 300 ms of the stream.
        run(3000) { receiver.playerState == MediaStatus.PLAYER_STATE_PLAYING && receiver.approximateStreamPosition > 300 }
        assertEquals(MediaStatus.PLAYER_STATE_PLAYING, receiver.playerState)
        // A playlist goes out as a live stream served by the engine, and the engine's output is
        // then no longer local.
        assertEquals(MediaInfo.STREAM_TYPE_LIVE, receiver.mediaInfo.streamType)
        assertEquals("http://127.0.0.1:8282/wav", receiver.mediaInfo.contentId)
        assertFalse(engine.isOutputLocal)
        val session = CastContext.getSharedInstance(activity).sessionManager.currentCastSession!!
        // The last message on the app's namespace carries the current song's title as JSON.
        val message = session.getMessages("urn:x-cast:com.talvafen.panther.sdk").last()
        assertTrue(message, message.contains("\"title\":\"${engine.currentSong.title}\""))
        println("Casting to ${SessionManager.DEVICE_NAME}: ${receiver.mediaInfo.contentId} (live), $message")
        HostApp.screenshot(activity, File("target/example-cast.png"))
        // The engine's stream, as the receiver reads it: a WAV header, then sound.
        var audio = ByteArray(0)
        // The read runs on its own thread so that run can keep the main looper turning while the
        // read blocks; it takes the 44-byte header plus 16000 bytes.
        val reader = thread { audio = URL(receiver.mediaInfo.contentId).openStream().use { it.readNBytes(44 + 16000) } }
        run(5000) { !reader.isAlive }
        // The stream starts with a RIFF header and has non-zero bytes after it, so it carries
        // sound and not silence.
        assertEquals("RIFF", String(audio, 0, 4))
        assertTrue(audio.drop(44).any { it != 0.toByte() })

        tap(player.findViewById(R.id.imgPlayMain))
        // Pausing on the phone pauses the receiver too.
        run(2000) { receiver.playerState == MediaStatus.PLAYER_STATE_PAUSED }
        assertEquals(MediaStatus.PLAYER_STATE_PAUSED, receiver.playerState)

        // A second tap on the cast button offers to stop casting; the track plays on here.
        tap(player.findViewById(R.id.mediaRouteBtn))
        // The positive button of the second route dialog stops casting.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        run(300)
        assertNull(CastContext.getSharedInstance(activity).sessionManager.currentCastSession)
        // With the session ended, the receiver drops to idle.
        assertEquals(MediaStatus.PLAYER_STATE_IDLE, receiver.playerState)
        tap(player.findViewById(R.id.imgPlayMain))
        // The position before resuming; a changed position later shows that the engine decodes
        // locally again.
        val played = engine.currentTimePlayed
        // The engine decodes on (its tracks are short: the position may start a new track).
        run(3000) { !service.isPaused() && engine.isPlaying && engine.currentTimePlayed != played }
        assertTrue(engine.isOutputLocal)
        assertTrue("paused ${service.isPaused()}, playing ${engine.isPlaying}, view playing ${player.isPlaying}", engine.isPlaying && engine.currentTimePlayed != played)
        println("Stopped casting: \"${engine.currentSong.title}\" plays on this device")
    }

    @Test
    fun aPodcastEpisodeCastStartsAtItsSavedPositionAndEndsThere() {
        Screens.open()
        Screens.playEveningChill()
        val receiver = castToTheDevice()
        // What the receiver plays, at each of its status changes.
        val played = mutableListOf<Pair<String, Long>>()
        // Records the file name (the last path segment) and the position at each status update of
        // the receiver.
        receiver.registerCallback(object : RemoteMediaClient.Callback() {
            override fun onStatusUpdated() {
                played += receiver.mediaInfo.contentId.substringAfterLast('/') to receiver.approximateStreamPosition
            }
        })
        // Saved within the episode's last second, it would start again from 0.
        PodcastHelper(activity).saveProgress(2102, 400)
        // Back to Home, where the podcast tile is found by its title.
        activity.onBackPressed()
        run(300)
        tap(activity.window.decorView, "Weekly Talk")
        val podcast = { activity.supportFragmentManager.findFragmentByTag(FragmentPodcast::class.java.simpleName)?.view }
        run(5000) { (podcast()?.findViewById<RecyclerView>(R.id.rv_child)?.adapter?.itemCount ?: 0) > 0 }
        // The episodes whose end the app hears of (its short episode may end within the tap).
        val ended = mutableListOf<Int>()
        // Registered before the tap, since the short episode may end before the tap returns.
        val subscriber = object { @Subscribe fun on(event: PodcastPlaybackEnded) { ended += event.episodeId } }
        EventBus.getDefault().register(subscriber)
        // The wall time of the tap bounds how far the receiver may have played past 400 ms by its
        // first status.
        val tapped = System.currentTimeMillis()
        tap(podcast()!!, "Episode 2: Higher Pitch")
        val elapsed = System.currentTimeMillis() - tapped
        val start = played.first { it.first == "2102.wav" }.second
        // For example, a tap taking 250 ms allows a first position from 400 to 650.
        assertTrue("$start after $elapsed ms", start in 400..400 + elapsed)
        // An episode goes out as buffered media, unlike the playlist's live stream.
        assertEquals(MediaInfo.STREAM_TYPE_BUFFERED, receiver.mediaInfo.streamType)
        println("Casting to ${SessionManager.DEVICE_NAME}: 2102.wav from its saved 400 ms (at $start ms when first seen)")

        // Read to its end there, the receiver has finished it, and the app hears that it ended.
        run(10000) { ended.isNotEmpty() }
        EventBus.getDefault().unregister(subscriber)
        assertEquals(2102, ended.firstOrNull())
        println("Then it ended there: ${ended.first()}.wav")
    }

    @Test
    fun anArticleOpens() {
        Screens.open()
        // Home scrolls by half-heights until the article tile is shown.
        Screens.scrollTo("About Marco Vela")
        tap(activity.window.decorView, "About Marco Vela")
        run(2000) { activity.supportFragmentManager.findFragmentByTag(FragmentNews::class.java.simpleName)?.view != null }
        val news = activity.supportFragmentManager.findFragmentByTag(FragmentNews::class.java.simpleName)!!.requireView()
        assertEquals("About Marco Vela", title(news, R.id.toolbarTitle))
        // The article screen shows the tile's title and the article's body.
        assertTrue(title(news, R.id.txtContent).contains("Marco mixes one tone per night"))
    }

    @Test
    fun favoritesListOpenAndRemove() {
        // Set before open; Screens.close resets it to false.
        BalPlayer.shouldShowLogoOnHome = true
        Screens.open(showFavorites = true)
        val episode = "Episode 2: Higher Pitch"
        val dao = FavoritesDb.getDatabase(activity).getFavoritesDao()
        // Reads the favourites table off the main thread on each call and looks for the episode's
        // title.
        val stored = { io { dao.getAllFavorites() }.any { it.title == episode } }
        // The episode becomes a favourite on its details screen.
        tap(activity.window.decorView, "Weekly Talk")
        run(5000) { find(activity.window.decorView, episode) != null }
        // The row's details button opens the episode details screen.
        tap(Screens.row(episode).findViewById(R.id.detailsTV))
        run(3000) { Screens.shown(FragmentPodcastDetails::class.java)?.let { title(it, R.id.titleTV) } == episode }
        // On an episode that is not yet a favourite, this wrapper adds it.
        tap(Screens.shown(FragmentPodcastDetails::class.java)!!.findViewById(R.id.removeWrapper))
        run(3000) { stored() }
        // Two backs lead from the details screen through the podcast screen to Home.
        activity.onBackPressed()
        activity.onBackPressed()
        run(1000)

        // Home's heart lists it under Podcasts; its row opens the details, where it is removed.
        tap(Screens.shown(FragmentHome::class.java)!!.findViewById(R.id.rightAction))
        // Chooses the Podcasts tab of the favourites screen.
        tap(Screens.shown(FragmentFavorites::class.java)!!, activity.getString(R.string.podcasts_title))
        run(3000) { Screens.shown(FragmentFavorites::class.java)?.let { find(it, episode) } != null }
        tap(Screens.shown(FragmentFavorites::class.java)!!, episode)
        val favourite = { Screens.shown(FragmentPodcastDetails::class.java)?.let { title(it, R.id.favoritesTV) } }
        // The details screen is ready once its favourite label reads remove.
        run(3000) { favourite() == activity.getString(R.string.remove_from_favorites) }
        assertEquals(episode, title(Screens.shown(FragmentPodcastDetails::class.java)!!, R.id.titleTV))
        tap(Screens.shown(FragmentPodcastDetails::class.java)!!.findViewById(R.id.removeWrapper))
        run(3000) { !stored() }
        assertFalse(stored())
        // After the removal the label offers to add again.
        assertEquals(activity.getString(R.string.add_to_favorites), favourite())
    }

    @Test
    fun moreSharesAndFavourites() {
        Screens.open()
        // The host's launcher, a BalBranchActivity, starts Branch's session.
        var started = false
        // Starts the Branch session the way the host launcher would, because share links need it.
        Branch.sessionBuilder(activity).withCallback(Branch.BranchReferralInitListener { _, _ -> started = true }).init()
        run(5000) { started }
        Screens.playEveningChill()
        tap(player.findViewById(R.id.more))
        // MoreActivity is built from the intent the player started, since Robolectric only records
        // started activities.
        val more = Screens.start(Robolectric.buildActivity(MoreActivity::class.java, shadowOf(activity).nextStartedActivity))
        val song = more.currentTrack!!
        assertEquals(more.getString(R.string.share_station), title(more.findViewById(R.id.shareOption), R.id.cellLabelText))
        // With a playlist track playing, More offers to share the station and to add the track to
        // favourites.
        assertEquals(more.getString(R.string.add_track_to_favorites), title(more.findViewById(R.id.favoriteOption), R.id.cellLabelText))

        tap(more.findViewById(R.id.favoriteOption))
        val dao = FavoritesDb.getDatabase(more).getFavoritesDao()
        run(3000) { io { dao.getAllFavorites() }.any { it.id == song.id } }
        assertTrue(io { dao.getAllFavorites() }.any { it.id == song.id })

        tap(more.findViewById(R.id.shareOption))
        var shared: Intent? = null
        // The chooser may start some time after the tap, so the started intents are polled for up
        // to 10 seconds.
        run(10000) { shadowOf(more).nextStartedActivity?.also { shared = it } != null }
        assertEquals(Intent.ACTION_CHOOSER, shared?.action)
        val text = shared!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        // The shared text holds the song title and a link on the local Branch server.
        assertTrue(text, text.contains(song.title!!) && text.contains(HostApp.branch.baseUrl()))
    }

    @Test
    fun theSleepTimerArms() {
        Screens.open()
        Screens.playEveningChill()
        tap(player.findViewById(R.id.sleepTimerBtn))
        // SleepTimerActivity is built from the intent the sleep timer button started.
        val timer = Screens.start(Robolectric.buildActivity(SleepTimerActivity::class.java, shadowOf(activity).nextStartedActivity))
        tap(timer.findViewById(R.id.timesList), timer.getString(R.string.min_value, "15"))
        // The toolbar's right cell confirms the chosen 15 minutes and closes the screen.
        tap(timer.findViewById<View>(R.id.toolbarView).findViewById(R.id.cellLabelRightView))
        assertTrue(timer.isFinishing)
        assertEquals(15, SleepTimerManager.instance(timer).timeSelected)
        // The player's moon icon switches to its selected drawable while a timer is armed.
        assertEquals(R.drawable.ic_moon_selected, shadowOf(player.findViewById<ImageView>(R.id.sleepTimerBtn).drawable).createdFromResId)
        // The timer is cancelled so the shared manager instance does not fire during later tests.
        SleepTimerManager.instance(timer).cancelTimer()
    }

    @Test
    fun seeAllShowsTheGrid() {
        Screens.open()
        tap(activity.window.decorView, activity.getString(R.string.see_all))
        val all = { activity.supportFragmentManager.findFragmentByTag(FragmentAll::class.java.simpleName)?.view }
        run(2000) { (all()?.findViewById<RecyclerView>(R.id.rv_child_all)?.adapter?.itemCount ?: 0) > 0 }
        assertEquals("Radio & podcasts", title(all()!!, R.id.toolbarTitle))
        // The grid lists four items, one of them the podcast.
        assertEquals(4, all()!!.findViewById<RecyclerView>(R.id.rv_child_all).adapter!!.itemCount)
        assertNotNull(find(all()!!, "Weekly Talk"))
    }

    @Test
    fun aDownloadErrorShowsOneDialogAndAScreenClosedBeforeItsServiceConnectsUnbinds() {
        Screens.open()
        // A stored playlist's download meets a missing file while the player shows: its error
        // dialog opens.
        val detail = HostApp.playlist(101).apply { track_list!![0].file_url = HostApp.server.baseUrl() + "/audio/missing.wav" }
        // The playlist is stored first, so the manager has a row to update when the download
        // fails.
        io { PantherDb.getDatabase(activity).songDao.insertSong(detail) }
        BalPlayer.pantherPlayerService!!.downloadManager.startDownloading(101, "morning-drive", arrayListOf(detail.track_list!![0]))
        val title = activity.getString(R.string.download_generic_title)
        // Counts the shown AlertDialogs whose title is the generic download error title.
        fun errorDialogs() = ShadowDialog.getShownDialogs().count { it is AlertDialog && shadowOf(it).title == title }
        run(20000) { errorDialogs() > 0 }
        // Exactly one dialog, even though the screen listens while the error is published.
        assertEquals(1, errorDialogs())
        // Stopped and started again, the screen doesn't show that error again.
        Screens.opened.last().pause().stop().restart().start().resume()
        // After the restart the error still held by the manager must not open a second dialog.
        run(500)
        assertEquals(1, errorDialogs())

        // A screen closed before its service connects gives its binding back.
        val early = Robolectric.buildActivity(BalPlayerActivity::class.java, Intent(activity, BalPlayerActivity::class.java)).create().start()
        early.stop().destroy()
        // Its ServiceConnection must still be unbound.
        assertTrue(early.get().activityBase.connection in shadowOf(activity.application).unboundServiceConnections)
    }

    @Test
    fun aPodcastScreenShowsTheFallbackCoverTheTimeLeftAndTakesTapsOnItsRows() {
        Screens.open()
        // Weekly Talk, whose cover can't be loaded.
        val timeline = NetworkModule.api.getMusicList(HostApp.server.timelineUrl()).execute().body()!!
        val podcast = Album.convertFromPlaylist(timeline.playlists.first { it.id == 201 })
        // og_image_url points at an image path the server does not serve, so the screen must fall
        // back to its own cover.
        FragmentNavigator.openDetailScreen(activity, podcast.apply { og_image_url = HostApp.server.baseUrl() + "/images/none.png" })
        val screen = { Screens.shown(FragmentPodcast::class.java) }
        val cover = { screen()?.findViewById<ImageView>(R.id.viewPager)?.drawable }
        // Waits for both rows and a cover drawable, since the image load fails asynchronously.
        run(5000) { (screen()?.findViewById<RecyclerView>(R.id.rv_child)?.adapter?.itemCount ?: 0) > 0 && cover() != null }
        assertNotNull(cover())
        // A tap on a row while the list is bound anew meets no row.
        val rows = screen()!!.findViewById<RecyclerView>(R.id.rv_child).adapter as PodcastAdapter
        // After notifyDataSetChanged and before the next layout, a click on a row must find no row
        // and do nothing.
        rows.notifyDataSetChanged()
        Screens.row("Episode 2: Higher Pitch").performClick()
        // An episode with 90 minutes left.
        val long = rows.tracks.indexOfFirst { it.id == 2101 }
        // 5_400_000 ms is 90 minutes, which the row header shows as "1H 30M".
        rows.tracks[long].duration = 5_400_000
        rows.notifyItemChanged(long)
        run(300)
        assertTrue(title(Screens.row("Episode 1: Hello Tones"), R.id.headerTV).endsWith("1H 30M"))
    }

    @Test
    fun episodeDetailsOpenWithoutATimelineAndFollowOnlyTheirOwnDownload() {
        val crashes = mutableListOf<Throwable>()
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        // Collects uncaught exceptions from any thread; the previous handler is put back in the
        // finally block.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes += e }
        try {
            Screens.open()
            val episode = "Episode 2: Higher Pitch"
            tap(activity.window.decorView, "Weekly Talk")
            run(5000) { find(activity.window.decorView, episode) != null }
            // No timeline is stored (cleared data): the details open, and an article by id opens nothing.
            io { PantherDb.getDatabase(activity).timeLineDao.deleteAllRecords() }
            // The details screen must open even with the timeline records deleted.
            tap(Screens.row(episode).findViewById(R.id.detailsTV))
            val details = { Screens.shown(FragmentPodcastDetails::class.java) }
            run(3000) { details()?.let { title(it, R.id.titleTV) } == episode }
            assertEquals(episode, title(details()!!, R.id.titleTV))
            // Asks for article 505 with no timeline stored; it must open nothing and not crash.
            ArticleNavigator.loadAndOpenArticle(activity, 505)
            // Another episode downloads: this one still offers its own download.
            val other = HostApp.playlist(201).track_list!!.first { it.id == 2101 }
            // Downloads episode 2101 while the details screen shows 2102.
            BalPlayer.pantherPlayerService!!.downloadManager.startDownloading(201, "weekly-talk", arrayListOf(other))
            run(5000) { File(activity.filesDir, "weekly-talk/2101.wav").exists() }
            run(500)
            // After the file exists and another 500 ms, this screen must still offer its own
            // download.
            assertEquals(activity.getString(R.string.download_episode_title), title(details()!!, R.id.downloadTitle))
            // No thread may have thrown during any of this.
            assertEquals(listOf<Throwable>(), crashes)
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler)
        }
    }

    @Test
    fun moreFollowsOnlyItsOwnEpisodesDownload() {
        Screens.open()
        tap(activity.window.decorView, "Weekly Talk")
        run(5000) { find(activity.window.decorView, "Episode 2: Higher Pitch") != null }
        tap(activity.window.decorView, "Episode 2: Higher Pitch")
        // Playing an episode from the list makes it the player's podcast.
        run(5000) { player.podcast != null && player.isPlaying }
        tap(player.findViewById(R.id.more))
        val more = Screens.start(Robolectric.buildActivity(MoreActivity::class.java, shadowOf(activity).nextStartedActivity))
        // More is opened for the playing episode, 2102.
        assertEquals(2102, more.currentTrack!!.id)
        // Another episode downloads meanwhile: this one still offers its own download.
        val other = HostApp.playlist(201).track_list!!.first { it.id == 2101 }
        BalPlayer.pantherPlayerService!!.downloadManager.startDownloading(201, "weekly-talk", arrayListOf(other))
        run(5000) { File(activity.filesDir, "weekly-talk/2101.wav").exists() }
        run(500)
        // The download of 2101 must not mark 2102 as downloading, and the label still offers the
        // download.
        assertFalse(more.currentTrack!!.isDownloading)
        assertEquals(more.getString(R.string.download_episode_title), more.findViewById<TextView>(R.id.downloadTitle).text.toString())
        // With no activity (its screen gone), More opens nothing.
        MoreNavigator.showMoreFragment(null, more.currentTrack, null, 201, "playlist")
    }

    @Test
    fun favoritesPagesKeepTheirOwnRows() {
        BalPlayer.shouldShowLogoOnHome = true
        Screens.open(showFavorites = true)
        // Every episode except 2103 is stored as a podcast favourite of album 201, and one track
        // of 301 as a DJ mix.
        val episodes = HostApp.playlist(201).track_list!!.filter { it.id != 2103 }.onEach { it.mode = "podcast"; it.albumId = 201; it.albumName = "weekly-talk" }
        val mix = HostApp.playlist(301).track_list!!.first().apply { mode = "djmix"; albumId = 301; albumName = "night-mix" }
        val timeline = NetworkModule.api.getMusicList(HostApp.server.timelineUrl()).execute().body()!!
        io {
            // The album of playlist 201 is stored as a favourite alongside its episodes.
            FavoritesDb.getDatabase(activity).getAlbumsDao().insert(Album.convertFromPlaylist(timeline.playlists.first { it.id == 201 }))
            (episodes + mix).forEach { FavoritesDb.getDatabase(activity).getFavoritesDao().insert(it) }
        }
        tap(Screens.shown(FragmentHome::class.java)!!.findViewById(R.id.rightAction))
        val favorites = { Screens.shown(FragmentFavorites::class.java)!! }
        // The ViewPager2's inner RecyclerView holds one page per tab. A page's list comes from its
        // view holder and is null while that page is not bound; page 1 is podcasts and page 2 DJ
        // mixes.
        val pages = { favorites().findViewById<ViewPager2>(R.id.view_pager).getChildAt(0) as RecyclerView }
        val page = { i: Int -> pages().findViewHolderForAdapterPosition(i)?.itemView?.findViewById<RecyclerView>(R.id.rv_child) }
        val shows = { i: Int, text: String -> page(i)?.let { find(it, text) } != null }
        tap(favorites(), activity.getString(R.string.podcasts_title))
        // Waits until every stored episode shows on the podcasts page.
        run(3000) { episodes.all { shows(1, it.title!!) } }

        // The top row is swiped away; the row below it opens its own episode.
        val top = (page(1)!!.adapter as FavoritesPodcastAdapter).tracks[0]
        // Any stored episode other than the swiped one.
        val below = episodes.first { it.id != top.id }.title!!
        (page(1)!!.adapter as FavoritesPodcastAdapter).onLeftSwiped(0)
        // The swiped row goes from the page.
        run(3000) { !shows(1, top.title!!) }
        // The row now in its place must open its own episode, not the removed one.
        tap(page(1)!!, below)
        run(3000) { Screens.shown(FragmentPodcastDetails::class.java)?.let { title(it, R.id.titleTV) } == below }
        assertEquals(below, title(Screens.shown(FragmentPodcastDetails::class.java)!!, R.id.titleTV))
        activity.onBackPressed()
        run(1000)

        // The DJ mixes page is bound again, after the podcasts page (as when it comes back into view).
        // There the episode becomes a favourite again: it shows on the podcasts page only.
        tap(favorites(), activity.getString(R.string.dj_mixes_title))
        // Keeps the current adapter, so the wait can tell that the rebind set up a new one.
        val loaded = page(2)?.adapter
        pages().adapter!!.notifyItemChanged(2)
        run(3000) { page(2)?.adapter.let { it != null && it !== loaded } && shows(2, mix.title!!) }
        // The episode becomes a favourite again while the DJ mixes page is bound.
        BALFavoritesUtils.addFavorite(activity, top)
        run(1000)
        // The DJ mixes page must not take the podcast episode.
        assertFalse(shows(2, top.title!!))
        tap(favorites(), activity.getString(R.string.podcasts_title))
        // Back on the podcasts page the episode shows again.
        run(3000) { shows(1, top.title!!) }
        assertTrue(shows(1, top.title!!))
        // Removed again there, its row goes.
        val adapter = page(1)!!.adapter as FavoritesPodcastAdapter
        // Swiped at its current index, since its position may have changed after it was added
        // again.
        adapter.onLeftSwiped(adapter.tracks.indexOfFirst { it.id == top.id })
        run(3000) { !shows(1, top.title!!) }
        assertFalse(shows(1, top.title!!))
    }

    @Test
    fun aReopenedPodcastScreenMarksThePlayingEpisode() {
        Screens.open()
        tap(activity.window.decorView, "Weekly Talk")
        run(5000) { find(activity.window.decorView, "Episode 1: Hello Tones") != null }
        tap(activity.window.decorView, "Episode 1: Hello Tones")
        run(5000) { player.podcast != null && player.isPlaying }
        activity.onBackPressed()
        run(500)
        tap(activity.window.decorView, "Weekly Talk")
        run(5000) { (Screens.shown(FragmentPodcast::class.java)?.findViewById<RecyclerView>(R.id.rv_child)?.adapter?.itemCount ?: 0) > 0 }
        val rows = Screens.shown(FragmentPodcast::class.java)!!.findViewById<RecyclerView>(R.id.rv_child).adapter as PodcastAdapter
        // Only 2101, the episode that was started, is marked as current in the reopened list.
        assertEquals(listOf(2101), rows.tracks.filter { it.isCurrentPodcastItem }.map { it.id })
    }

    /** The lists under a view, nested ones included. */
    private fun lists(view: View): List<RecyclerView> = if (view !is ViewGroup) emptyList() else
        (0 until view.childCount).flatMap { lists(view.getChildAt(it)) } + listOfNotNull(view as? RecyclerView)

    @Test
    fun homeTapsOnRedrawingOrMissingItemsAndARevisionlessPlaylistDoNothing() {
        Screens.open()
        val home = activity.supportFragmentManager.findFragmentByTag(FragmentHome::class.java.simpleName) as FragmentHome
        // A tap on a Featured or a "Radio & podcasts" tile while its list waits for its next layout.
        for (adapter in listOf(HighlightAdapter::class.java, HorizontalSliderAdapter::class.java)) {
            // Finds the Home list that uses this adapter, among nested lists too.
            val list = lists(home.requireView()).first { adapter.isInstance(it.adapter) }
            list.adapter!!.notifyDataSetChanged()
            // notifyDataSetChanged, then a click before the next layout: the tile must ignore it.
            list.getChildAt(0).performClick()
        }
        // An item whose article the timeline no longer holds, as HighlightListHelper gives it.
        home.onItemClick(DisplayHighlight(-1, -1, "", "", "", "", null))
        // A playlist detail that carries no revision.
        activity.activityBase.updateRevisionStatus(102, null)
        run(300)
        // After all of these, Home must still be shown.
        assertNotNull(Screens.shown(FragmentHome::class.java))
    }

    @Test
    fun screensWithoutTheirViewsLetTheirEventsAndTrackLoopPass() {
        BalPlayer.shouldShowLogoOnHome = true
        Screens.open(showFavorites = true)
        tap(activity.window.decorView, "Evening Chill")
        run(5000) { Screens.playlist()?.view?.findViewById<TextView>(R.id.txtTitleMain)?.text?.isNotEmpty() == true }
        // What would end the app on the main thread, and what EventBus catches from its subscribers.
        val failed = mutableListOf<Throwable>()
        val main = Thread.currentThread()
        val crash = main.uncaughtExceptionHandler
        // Catches what would end the app on the main thread; the old handler is put back in the
        // finally block.
        main.uncaughtExceptionHandler = Thread.UncaughtExceptionHandler { _, e -> failed += e }
        // EventBus reports exceptions thrown by subscribers as SubscriberExceptionEvent, so those
        // are collected too.
        val subscriber = object { @Subscribe fun on(event: SubscriberExceptionEvent) { failed += event.throwable } }
        EventBus.getDefault().register(subscriber)
        try {
            val fragments = activity.supportFragmentManager
            val home = fragments.findFragmentByTag(FragmentHome::class.java.simpleName)!!
            // Home leaves (as for the music tab), comes back and leaves again before its favourites are read.
            fragments.beginTransaction().detach(home).commitNow()
            // Detached and attached again at once, so Home's favourites read is still pending when
            // it is detached below.
            fragments.beginTransaction().attach(home).commitNow()
            // The playlist's download progress, nothing left to load, comes as the person leaves it too.
            (Screens.playlist() as FragmentPlaylist).updateProgress()
            // Both screens lose their views, and then the events below reach them.
            fragments.beginTransaction().detach(home).detach(Screens.playlist()!!).commitNow()
            EventBus.getDefault().post(FavoriteRecentEvent(true))
            EventBus.getDefault().post(PlayerStateEvent(102))
            EventBus.getDefault().post(SetSongEvent(102, TrackListItem(id = 1201, title = "Dusk in D"), null))
            // The playlist screen's two-second track loop comes round, nothing playing.
            run(2500)
        } finally {
            // Restored before the assertion, so a failure does not leave the handler in place.
            main.uncaughtExceptionHandler = crash
            EventBus.getDefault().unregister(subscriber)
        }
        // No exception may have reached either the main thread or EventBus.
        assertEquals(listOf<Throwable>(), failed)
    }

    @Test
    fun anOfflineAlbumsOnAirSongGetsItsDownloadAfterThePlayerPausedAndResumed() {
        Screens.open()
        tap(activity.window.decorView, "Evening Chill")
        run(5000) { Screens.playlist()?.view?.findViewById<TextView>(R.id.txtTitleMain)?.text?.isNotEmpty() == true }
        tap(Screens.playlist()!!.requireView().findViewById(R.id.offline_switch))
        // The playlist is fully downloaded before it is played.
        run(10000) { BalPlayer.pantherPlayerService!!.downloadManager.isAvailableOffline("evening-chill") }
        tap(Screens.playlist()!!.requireView().findViewById(R.id.playBtn))
        val fragments = activity.supportFragmentManager
        val detail = fragments.findFragmentByTag(FragmentDetail::class.java.simpleName) as FragmentDetail
        // Waits until the detail fragment holds its song list.
        run(5000) { detail.list != null }
        // The player's screen pauses and resumes, then the next on-air song comes, not yet downloaded.
        fragments.beginTransaction().setMaxLifecycle(detail, Lifecycle.State.STARTED).commitNow()
        // Capping at STARTED and then at RESUMED takes the fragment through a pause and a resume.
        fragments.beginTransaction().setMaxLifecycle(detail, Lifecycle.State.RESUMED).commitNow()
        // A song from the list that is not of type 1, copied with local_file cleared so that it
        // counts as not downloaded.
        val song = detail.list!!.first { it.type != 1 }.copy(local_file = null)
        detail.playListDetailVM.onAirSong.value = song
        // Polls this same object, so local_file must be set on the instance that was posted.
        run(3000) { song.local_file != null }
        // local_file must name a file that exists on disk.
        assertTrue(song.local_file?.let { File(it).exists() } == true)
    }
}
