/*
 * Hosts a bottom-sheet music player inside a host AppCompatActivity and routes navigation among
 * its music fragments. On first use, playerView builds a full-screen PlayerView inside a
 * CoordinatorLayout and a peek-height snapshot bar, adds both to the activity's content view, and
 * registers this class as their action listener. Player-service callbacks update the snapshot and
 * the visible detail fragment, and user actions from the views go to the inherited
 * pantherPlayerService. EventBus events received on the main thread update the views or start and
 * stop downloads; onCreate registers for them and onDestroy unregisters. Tab changes, back presses
 * and showSinglePlayList attach, detach, add or remove fragments found by their class simple name
 * used as tag.
 */
package com.talvafen.panther.sdk.ui.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.talvafen.panther.sdk.BalPlayer
import com.talvafen.panther.sdk.R
import com.talvafen.panther.sdk.analytics.Analytics
import com.talvafen.panther.sdk.analytics.AnalyticsSessionWakeUpEvent
import com.talvafen.panther.sdk.api.pojo.response.playlistdetail.DetailResponse
import com.talvafen.panther.sdk.api.pojo.response.playlistdetail.TrackListItem
import com.talvafen.panther.sdk.commons.managers.BALPlayerSkipManager
import com.talvafen.panther.sdk.commons.utils.PodcastHelper
import com.talvafen.panther.sdk.db.Album
import com.talvafen.panther.sdk.feature.favorites.FavoriteAddedEvent
import com.talvafen.panther.sdk.feature.favorites.FavoriteRemovedEvent
import com.talvafen.panther.sdk.feature.favorites.fragment.FragmentFavorites
import com.talvafen.panther.sdk.feature.more.MoreNavigator
import com.talvafen.panther.sdk.feature.more.StartDownloading
import com.talvafen.panther.sdk.feature.more.StopDownloading
import com.talvafen.panther.sdk.feature.sleeptimer.activity.SleepTimerActivity
import com.talvafen.panther.sdk.feature.sleeptimer.manager.SleepTimerEvent
import com.talvafen.panther.sdk.ui.fragment.allFragment.FragmentAll
import com.talvafen.panther.sdk.ui.fragment.detailfragment.FragmentDetail
import com.talvafen.panther.sdk.ui.fragment.fragmentPlaylist.FragmentPlaylist
import com.talvafen.panther.sdk.ui.fragment.fragmentPlaylist.SetSongEvent
import com.talvafen.panther.sdk.ui.fragment.homefragment.FragmentHome
import com.talvafen.panther.sdk.ui.fragment.homefragment.FragmentNavigator
import com.talvafen.panther.sdk.ui.fragment.homefragment.HomeShown
import com.talvafen.panther.sdk.ui.fragment.newsfragment.FragmentNews
import com.talvafen.panther.sdk.ui.fragment.newsfragment.NewsNavigationEvent
import com.talvafen.panther.sdk.ui.fragment.newsfragment.NewsNavigator
import com.talvafen.panther.sdk.ui.fragment.podcastFragment.FragmentPodcast
import com.talvafen.panther.sdk.ui.fragment.podcastFragment.PodcastPlayPausedEvent
import com.talvafen.panther.sdk.ui.fragment.podcastFragment.PodcastPlaybackEnded
import com.talvafen.panther.sdk.ui.fragment.podcastFragment.PodcastPlaybackStarted
import com.talvafen.panther.sdk.ui.playerView.LiveStreamBufferingEvent
import com.talvafen.panther.sdk.ui.playerView.LiveStreamPlayPausedEvent
import com.talvafen.panther.sdk.ui.playerView.OfflineViewListeners
import com.talvafen.panther.sdk.ui.playerView.PantherPlayerService
import com.talvafen.panther.sdk.ui.playerView.PlayerServiceEvents
import com.talvafen.panther.sdk.ui.playerView.PlayerSkipEvent
import com.talvafen.panther.sdk.ui.playerView.PlayerSnapshotView
import com.talvafen.panther.sdk.ui.playerView.PlayerViewListeners
import com.talvafen.panther.sdk.ui.playerView.PodcastDurationEvent
import com.talvafen.panther.sdk.ui.playerView.component.PlayerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The host activity must also implement IBalPlayerActivity, because the click listener and the
 * download handlers cast it. Fragments are added to fragmentContainerIdValue. A
 * bottomNavigationViewIdValue of -1 means there is no navigation bar to leave room for.
 * onAllBalTabViewsRemovedEvent runs when a back press detaches the visible Home fragment.
 */
class BalPlayerBaseActivity(override val activity: AppCompatActivity, private val fragmentContainerIdValue: Int,
                                 private val bottomNavigationViewIdValue: Int,
                                 val onAllBalTabViewsRemovedEvent: () -> Unit): PantherNewActivity(activity), PlayerViewListeners, OfflineViewListeners{

    /**
     * Created on the first PodcastDurationEvent and then reused for every later progress save.
     */
    private var podcastHelper: PodcastHelper? = null

    /**
     * Stays null until playerView is first read, so handlers that use ?. on it do nothing before
     * then.
     */
    var playerSnapshotView: PlayerSnapshotView? = null

    /**
     * Not assigned in this class. startRadio and changeSong send its id, or 0 when it is null, and
     * openDetailScreen does nothing while it is null.
     */
    var lastAlbum: Album? = null
    /**
     * The first read runs init(), which adds views to the activity's content view. Any handler
     * below that touches playerView therefore creates and attaches the player if it does not exist
     * yet.
     */
    val playerView: PlayerView by lazy {
        init()
    }
    /**
     * Written only by onTabSelected. onShowPlaylist and onShowSongList do nothing while it is
     * false.
     */
    private var isMusicTabSelected = false

    /**
     * Builds the views in a fixed order: player, snapshot bound to that player, then the snapshot
     * added before the coordinator that holds the player. Because the content view draws later
     * children on top, the player sheet covers the snapshot when both overlap.
     */
    private fun init(): PlayerView {
        val parent: ViewGroup = activity.findViewById(android.R.id.content)

        val playerView = initPlayerView()
        playerSnapshotView = PlayerSnapshotView(activity).apply { setPlayer(playerView) }
        playerSnapshotView?.setPlayerActionListeners(this)

        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            activity.resources.getDimensionPixelSize(R.dimen.peek_height)
        )
        params.gravity = Gravity.BOTTOM

        // nav.height is read immediately. If the navigation view has not been laid out yet, its
        // height is 0 and the bar gets no bottom margin.
        if (bottomNavigationViewId != -1) {
            val nav = parent.findViewById<View>(bottomNavigationViewId)
            params.bottomMargin = nav.height
        }

        // INVISIBLE keeps the bar's layout space while drawing nothing.
        playerSnapshotView?.visibility = View.INVISIBLE
        playerSnapshotView?.layoutParams = params

        // When the player is already playing the album the service holds, for example albumId 12
        // with currentAlbumId() 12, a tap only expands the sheet if it is not expanded already. In
        // every other case, including a stopped player or a null service, expandPlayer reloads the
        // content from the service first.
        playerSnapshotView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val playerActivity = (activity as IBalPlayerActivity)
                if (playerActivity.activityBase.playerView.isPlaying) {
                    val currentAlbumId =
                        playerActivity.activityBase.playerView.albumId
                    if (pantherPlayerService != null && currentAlbumId == pantherPlayerService?.currentAlbumId()) {
                        if (playerActivity.activityBase.playerView.playerBehaviour
                                .getState() != BottomSheetBehavior.STATE_EXPANDED
                        ) {
                            playerActivity.activityBase.playerView.playerBehaviour
                                .setState(BottomSheetBehavior.STATE_EXPANDED)
                        }
                        return
                    }
                }
                expandPlayer()
            }
        })

        parent.addView(playerSnapshotView)

        val containerView = CoordinatorLayout(activity)
        containerView.layoutParams =
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        containerView.fitsSystemWindows = true
        containerView.addView(playerView)

        parent.addView(containerView)

        // The sheet state drives the system bars. Expanded hides them and every other state shows
        // them. Collapsed also checks whether the screen should go back, because there may be no
        // Home fragment to return to.
        playerView.behaviourCallback = object: PlayerView.PlayerBehaviourStateListener {
            override fun onStateHidden() {
                showSystemUI()
            }

            override fun onStateCollapsed() {
                checkIfNeedToGoBack()
                showSystemUI()
            }

            override fun onStateExpanded() {
                hideSystemUI()
            }

            override fun onStateElse() {
                showSystemUI()
            }
        }
        return playerView
    }

    // Toggles the fullscreen and sticky immersive flags on the current visibility.
    fun hideSystemUI() {
        // Because of xor, two calls in a row restore the original flags. showSystemUI instead
        // resets every flag to 0.
        activity.window.decorView.systemUiVisibility = (activity.window.decorView.systemUiVisibility
                xor View.SYSTEM_UI_FLAG_FULLSCREEN
                xor View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }

    // Shows the system bars by clearing all visibility flags.
    private fun showSystemUI() {
        activity.window.decorView.systemUiVisibility = 0
    }

    /**
     * Call this from the host's onCreate so the subscribers below receive events. EventBus throws
     * if the same object is registered twice, so it must run only once per instance.
     */
    fun onCreate() {
       activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        EventBus.getDefault().register(this)
        BALPlayerSkipManager.instance.setActivity(activity)
    }

    fun finish() {
       activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }

    /**
     * Unregistering here stops events from reaching views of a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Goes through the host's base service. If the service or its downloadManager is null, the
     * request is dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStartDownloading(event: StartDownloading) {
        (activity as IBalPlayerActivity).activityBase.pantherPlayerService?.downloadManager?.startDownloading(event.id, event.albumName, event.tracks)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStopDownloading(event: StopDownloading) {
        // A positive downloadId is passed along. A zero or negative one uses the overload without
        // it.
        if (event.downloadId > 0) {
            (activity as IBalPlayerActivity).activityBase.pantherPlayerService?.downloadManager?.stopDownloading(event.albumName, event.id, event.downloadId)
        } else {
            (activity as IBalPlayerActivity).activityBase.pantherPlayerService?.downloadManager?.stopDownloading(event.albumName, event.id)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPlayerSkipEvent(event: PlayerSkipEvent) {
        // The handler already runs on the main thread. The launch posts checkSkipStatus as a
        // separate main-dispatcher task in GlobalScope, which is not cancelled with the activity.
        GlobalScope.launch(Dispatchers.Main) {
            playerView.checkSkipStatus()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSleepTimerEvent(event: SleepTimerEvent) {
        // The enabled flag from the timer event is passed straight to the player view.
        playerView.checkSleepTimer(event.enabled)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFavoriteRemovedEvent(event: FavoriteRemovedEvent) {
        playerView.onFavoriteRemoved(event.track)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFavoriteAddedEvent(event: FavoriteAddedEvent) {
        playerView.onFavoriteAdded(event.track)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPodcastPlaybackEnded(event: PodcastPlaybackEnded) {
        // The ended episode id is forwarded so the player can react to that specific episode.
        if (playerView != null) playerView.onPodcastEnded(event.episodeId)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNewsNavigationEvent(event: NewsNavigationEvent) {
        NewsNavigator.showNewsFragment(activity, event.imageUrl, event.content, event.title)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAnalyticsSessionWakeUpEvent(event: AnalyticsSessionWakeUpEvent) {
        // Tracks "stillPlaying" only while the player reports playing, so wake-ups during idle
        // time record nothing.
        if (playerView.isPlaying) Analytics.instance.track("stillPlaying")
    }

    /**
     * Loads the service's current content into the views in priority order: live channel first,
     * then podcast, then the song list. With clear=true the song list is empty. For example, with
     * clear=false, five current songs and playing index 2, it sets those songs (minus any type-1
     * items at the edges) and peeks index 2. hidePlayer=true loads the content but leaves the
     * sheet state unchanged.
     */
    fun expandPlayer(clear: Boolean = false, hidePlayer: Boolean = false) {
        val player = playerView
        pantherPlayerService?.let {
            if (it.liveChannelAlbum != null) {
                if (playerSnapshotView != null) {
                    playerSnapshotView!!.setLiveStream(it.liveChannelAlbum!!)
                }
                playerView.setLiveStream(it.liveChannelAlbum!!)
            }
            else if (it.podcastAlbum != null) {
                if (playerSnapshotView != null) {
                    playerSnapshotView!!.setPodcast(it.podcastAlbum!!)
                }
                playerView.setPodcast(it.podcastAlbum!!)
            }
            else {
                setSongsToPlayer(
                    it.currentAlbumId(),
                    it.albumName,
                    if (clear) ArrayList() else it.currentSongs?.toMutableList()
                        ?: mutableListOf(),
                    it.getDetailResponse()
                )
                player.peek(it.getCurrentPlayingIndex(), true)
            }
            if (!hidePlayer) player.playerBehaviour.state = BottomSheetBehavior.STATE_EXPANDED
        }
        // Also runs when the service is null, so the sheet still opens with whatever it last
        // showed.
        if (!hidePlayer) playerView.playerBehaviour.state = BottomSheetBehavior.STATE_EXPANDED
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLiveStreamPlayPausedEvent(event: LiveStreamPlayPausedEvent) {
        playerSnapshotView?.onLiveStreamPlayPausedEvent(event.isPaused)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPodcastPlayPausedEvent(event: PodcastPlayPausedEvent) {
        playerSnapshotView?.onPodcastPlayPausedEvent(event.isPaused)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPodcastPlaybackStarted(event: PodcastPlaybackStarted) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPodcastDurationEvent(event: PodcastDurationEvent) {
        // The helper is built lazily here because it needs the activity and is used only for
        // podcasts.
        if (podcastHelper == null) podcastHelper = PodcastHelper(activity)
        // The position is saved on every duration event, keyed by podcast id, so progress is
        // stored as often as the event arrives.
        podcastHelper?.saveProgress(event.currentPodcastId, event.currentPosition)
        playerSnapshotView?.updatePodcastProgress(event.currentPosition, event.duration)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLiveStreamBufferingEvent(event: LiveStreamBufferingEvent) {
        if (playerView != null) playerView.onLiveStreamBufferingEvent(event.isBuffering)
    }

    /**
     * In single-playlist mode the playlists label is made INVISIBLE, which keeps its layout space.
     * This class is registered as both the action listener and the offline listener.
     */
    private fun initPlayerView(): PlayerView {
        val view = PlayerView(activity)
        view.layoutParams =
            CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT, CoordinatorLayout.LayoutParams.MATCH_PARENT)
        if (BalPlayer.isSinglePlayList) {
            val txtPlaylists = view.findViewById<TextView>(R.id.txtPlaylists)
            txtPlaylists.visibility = View.INVISIBLE
        }
        view.setPlayerActionListeners(this)
        view.setOfflineViewListeners(this)
        return view
    }

    /**
     * Exposes the constructor's container id. Every fragment this class adds goes into this
     * container.
     */
    val fragmentContainerId: Int
        get() = fragmentContainerIdValue

    private val bottomNavigationViewId: Int
        get() = bottomNavigationViewIdValue

    private fun onAllBalTabViewsRemoved() {
        onAllBalTabViewsRemovedEvent()
    }

    /**
     * An existing Detail fragment takes priority over Home, and either one is re-attached if
     * found. A new Home is added only when neither exists. Detached fragments stay in the fragment
     * manager, so findFragmentByTag still finds them here.
     */
    private fun startPantherMusicController() {
        val fragmentManager = activity.supportFragmentManager
        val fragmentHomeTag = FragmentHome::class.java.simpleName
        val detailTag = FragmentDetail::class.java.simpleName
        var fragment = activity.supportFragmentManager.findFragmentByTag(detailTag)

        if (fragment != null) {
            activity.supportFragmentManager.beginTransaction().attach(fragment).commit()
            return
        }

        fragment = activity.supportFragmentManager.findFragmentByTag(fragmentHomeTag)
        if (fragment != null) {
            activity.supportFragmentManager.beginTransaction().attach(fragment).commit()
            return
        }

        val fragmentTransaction = fragmentManager.beginTransaction()

        val fragmentHome = FragmentHome()
        fragmentTransaction.add(fragmentContainerId, fragmentHome, fragmentHomeTag)
        fragmentTransaction.commit()
    }

    /**
     * Leaving the music tab detaches only Detail and Home in a single transaction. Their views are
     * destroyed but the instances are kept, so returning to the tab re-attaches them through
     * startPantherMusicController.
     */
    fun onTabSelected(isMusicTabSelected: Boolean) {
        this.isMusicTabSelected = isMusicTabSelected
        if (isMusicTabSelected) {
            startPantherMusicController()
        } else {
            val detailTag = FragmentDetail::class.java.simpleName
            val fragmentManager = activity.supportFragmentManager
            val fragmentTransaction = fragmentManager.beginTransaction()

            var fragment = fragmentManager.findFragmentByTag(detailTag)
            if (fragment != null) fragmentTransaction.detach(fragment)

            fragment = fragmentManager.findFragmentByTag(FragmentHome::class.java.simpleName)
            if (fragment != null) fragmentTransaction.detach(fragment)

            fragmentTransaction.commit()
        }
    }

    /**
     * isAlreadyPlaying is true only when the service exists and its current album id equals
     * album.id. The detail fragment receives it with the album under the keys "item" and
     * "isAlreadyPlaying". Home is detached and Detail is added hidden in the same commit.
     */
    fun showSinglePlayList(album: Album) {
        val isAlreadyPlaying = pantherPlayerService != null && pantherPlayerService!!.currentAlbumId() == album.id

        val bundle = Bundle()
        bundle.putSerializable("item", album)
        bundle.putBoolean("isAlreadyPlaying", isAlreadyPlaying)

        val nextFragment = FragmentDetail()
        nextFragment.arguments = bundle
        val detailTag = FragmentDetail::class.java.simpleName
        val fragmentManager = activity.supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        val fragmentHome = fragmentManager.findFragmentByTag(FragmentHome::class.java.simpleName)

        if (fragmentHome != null) {
            fragmentTransaction.detach(fragmentHome)
        }

        fragmentTransaction.add(fragmentContainerId, nextFragment, detailTag)
            .hide(nextFragment)
            .commit()
    }

    /**
     * Updates the snapshot, then tells the detail fragment only when it is the one
     * getDetailFragment picks.
     */
    fun peekPlayer(albumId: Int, position: Int, isRadioPlaying: Boolean) {
        playerSnapshotView?.setSong(
            position,
            isRadioPlaying
        )
        getDetailFragment()?.onRadioStatusChanged(albumId, isRadioPlaying)
    }

    override fun resume() {
        pantherPlayerService?.resume()
    }

    override fun pause() {
        pantherPlayerService?.pause()
    }

    override fun onTrackProgress(progress: Int) {
        playerSnapshotView?.progress = progress
    }

    /**
     * Service callback. Besides updating the snapshot and detail fragment, it posts a SetSongEvent
     * for the song at position. A position outside currentSongs, or a null service, posts nothing.
     */
    override fun onNewTrackPlayed(
        albumId: Int,
        position: Int,
        isRadioPlaying: Boolean
    ) {
        peekPlayer(
            albumId,
            position,
            isRadioPlaying
        )
        // The playlist screen shows the new track as playing now; the next one it asks the service.
        pantherPlayerService?.currentSongs?.getOrNull(position)?.let { EventBus.getDefault().post(SetSongEvent(albumId, it, null)) }
    }

    /**
     * The pause state goes to both the snapshot and the detail fragment, if that fragment is the
     * one picked.
     */
    override fun onPauseStatusChanged(albumId: Int, isPaused: Boolean) {
        playerSnapshotView?.onPause(isPaused)
        getDetailFragment()?.onPause(albumId, isPaused)
    }

    override fun onTrackDuration(duration: Long) {
        playerSnapshotView?.trackDuration = duration
    }

    /**
     * Goes back only when no Home fragment is registered at all, attached or detached. A detached
     * Home therefore does not trigger a back press.
     */
    fun checkIfNeedToGoBack() {
        val fragment =
            activity.supportFragmentManager.findFragmentByTag(FragmentHome::class.java.simpleName)
        if (fragment == null) {
            activity.onBackPressed()
        }
    }

    /**
     * Handles back in order. An expanded sheet is only collapsed. Otherwise a visible secondary
     * screen is closed and Home restored; outside single-playlist mode that ends it, while
     * single-playlist mode also forwards to the activity and continues. After that, a visible Home
     * minimizes the app at the task root, or is detached with a callback elsewhere. A Home that
     * exists but is not visible forwards back to the activity.
     */
    fun onBackPressed() {
        val playerBehaviour = playerView.playerBehaviour
        if (playerBehaviour.state == BottomSheetBehavior.STATE_EXPANDED) {
            playerBehaviour.state = BottomSheetBehavior.STATE_COLLAPSED
            checkIfNeedToGoBack()
            return
        }
        if (showHomeFragment()) {
            EventBus.getDefault().post(HomeShown())
            if (!BalPlayer.isSinglePlayList) {
                return
            }
            activity.onBackPressed()
        }

        val fragment =
            activity.supportFragmentManager.findFragmentByTag(FragmentHome::class.java.simpleName)

        if (fragment != null) {
            if (fragment.isVisible) {
                if (activity.isTaskRoot) {
                    minimizeApp()
                } else {
                    val fragmentManager = activity.supportFragmentManager
                    val fragmentTransaction = fragmentManager.beginTransaction()
                    fragmentTransaction.detach(fragment).commit()
                    onAllBalTabViewsRemoved()
                }
            } else {
                activity.onBackPressed()
            }
        }
    }

    /**
     * Opens the launcher in a new task instead of finishing, so this activity stays in its task.
     */
    fun minimizeApp() {
        val intent = Intent(Intent.ACTION_MAIN)
        intent.addCategory(Intent.CATEGORY_HOME)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        activity.startActivity(intent)
    }

    /**
     * Checks Detail, News, All, Podcast, Playlist and Favorites in that order and acts only on the
     * first one that is visible. Detail is removed by a transaction, while the others pop the top
     * back-stack entry. In each case Home is re-attached if it exists. Returns false when none of
     * them is visible.
     */
    private fun showHomeFragment(): Boolean {
        var fragment =
            activity.supportFragmentManager.findFragmentByTag(FragmentDetail::class.java.simpleName)
        if (fragment != null && fragment.isVisible) {
            activity.supportFragmentManager.beginTransaction().remove(fragment).commit()
            fragment =
                activity.supportFragmentManager.findFragmentByTag(FragmentHome::class.java.simpleName)
            if (fragment != null) activity.supportFragmentManager.beginTransaction().attach(fragment).commit()
            return true
        }
        fragment =
            activity.supportFragmentManager.findFragmentByTag(FragmentNews::class.java.simpleName)
        if (fragment != null && fragment.isVisible) {
            activity.supportFragmentManager.popBackStack()
            fragment =
                activity.supportFragmentManager.findFragmentByTag(FragmentHome::class.java.simpleName)
            if (fragment != null) activity.supportFragmentManager.beginTransaction().attach(fragment).commit()
            return true
        }
        fragment = activity.supportFragmentManager.findFragmentByTag(FragmentAll::class.java.simpleName)
        if (fragment != null && fragment.isVisible) {
            activity.supportFragmentManager.popBackStack()
            fragment =
                activity.supportFragmentManager.findFragmentByTag(FragmentHome::class.java.simpleName)
            if (fragment != null) activity.supportFragmentManager.beginTransaction().attach(fragment).commit()
            return true
        }
        fragment =
            activity.supportFragmentManager.findFragmentByTag(FragmentPodcast::class.java.simpleName)
        if (fragment != null && fragment.isVisible) {
            activity.supportFragmentManager.popBackStack()
            fragment =
                activity.supportFragmentManager.findFragmentByTag(FragmentHome::class.java.simpleName)
            if (fragment != null) activity.supportFragmentManager.beginTransaction().attach(fragment).commit()
            return true
        }
        fragment =
            activity.supportFragmentManager.findFragmentByTag(FragmentPlaylist::class.java.simpleName)
        if (fragment != null && fragment.isVisible) {
            activity.supportFragmentManager.popBackStack()
            fragment =
                activity.supportFragmentManager.findFragmentByTag(FragmentHome::class.java.simpleName)
            if (fragment != null) activity.supportFragmentManager.beginTransaction().attach(fragment).commit()
            return true
        }
        fragment =
            activity.supportFragmentManager.findFragmentByTag(FragmentFavorites::class.java.simpleName)
        if (fragment != null && fragment.isVisible) {
            activity.supportFragmentManager.popBackStack()
            fragment =
                activity.supportFragmentManager.findFragmentByTag(FragmentHome::class.java.simpleName)
            if (fragment != null) activity.supportFragmentManager.beginTransaction().attach(fragment).commit()
            return true
        }
        return false
    }

    override fun getServiceListener(): PlayerServiceEvents {
        return this
    }

    /**
     * Turns the radio status on before asking for radio, starting from 0 for the last album, or
     * album 0 when lastAlbum is null.
     */
    override fun startRadio() {
        pantherPlayerService?.let {
            it.setRadioStatus(true)

            it.playRadio(
                0,
                lastAlbum?.id ?: 0
            )
        }
    }

    /**
     * The position is sent with the last album's id, or 0 when none is set.
     */
    override fun changeSong(position: Int) {
        pantherPlayerService?.playTrack(position, lastAlbum?.id ?: 0)
    }

    override fun addSong(song: TrackListItem) {
        pantherPlayerService?.addTrack(song)
    }

    override fun playLiveStream(liveStream: Album) {
        pantherPlayerService?.playLiveStream(liveStream)
    }

    /**
     * The snapshot shows the podcast before the service is asked to play it, so the bar updates
     * even when the service is null.
     */
    override fun playPodcast(podcast: Album) {
        playerSnapshotView?.setPodcast(podcast)
        pantherPlayerService?.playPodcast(podcast)
    }

    override fun startPlayer() {
        pantherPlayerService?.startPlayer()
    }

    override fun pausePlayer() {
        pantherPlayerService?.pausePlayer()
    }

    override fun startPodcastPlayer() {
        pantherPlayerService?.startPodcastPlayer()
    }

    override fun pausePodcastPlayer() {
        pantherPlayerService?.pausePodcastPlayer()
    }

    override fun onProgressChanged(position: Int) {
        pantherPlayerService?.seekTo(position)
    }

    override fun onProgressChangedStarted() {
        pantherPlayerService?.seekToDecline()
    }

    /**
     * Returns to Home only on the music tab. Whether a screen was actually closed is not checked.
     */
    override fun onShowPlaylist() {
        if (isMusicTabSelected) {
            showHomeFragment()
        }
    }

    /**
     * Does nothing on other tabs, or when any Detail fragment is registered, even a detached one.
     * Otherwise Home opens album id after 300 ms on the calling thread's looper.
     */
    override fun onShowSongList(id: Int) {
        if (isMusicTabSelected) {
            val detailFragment =
                activity.supportFragmentManager.findFragmentByTag(FragmentDetail::class.java.simpleName)
            if (detailFragment != null) return
            val fragment =
                activity.supportFragmentManager.findFragmentByTag(FragmentHome::class.java.simpleName)
            if (fragment != null) {
                if (fragment is FragmentHome) {
                    Handler().postDelayed({ fragment.openSpecifiedAlbum(id) }, 300)
                }
            }
        }
    }

    /**
     * Opens the detail screen for lastAlbum, then collapses the sheet 200 ms later. Nothing
     * happens when lastAlbum is null.
     */
    override fun openDetailScreen() {
        lastAlbum?.let {
            FragmentNavigator.openDetailScreen(activity, it)
            Handler().postDelayed({ playerView.playerBehaviour.state = BottomSheetBehavior.STATE_COLLAPSED }, 200)
        }
    }

    /**
     * Three cases. With both a track and a podcast, it shows the episode menu keyed by the podcast
     * id. With only a podcast, it shows the station menu with no track. Otherwise it shows the
     * track menu keyed by albumId, where the track may be null.
     */
    override fun sharePodcast(track: TrackListItem?, podcast: Album?, type: String, albumId: Int) {
        if (track != null && podcast != null)
            MoreNavigator.showMoreFragment(
            activity,
            track,
            null,
            podcast.id,
            type,
            true,
                true,
                R.string.share_episode,
                R.string.add_episode_to_favorites,
                R.string.remove_episode_from_favorites
        ) else if (podcast != null)
            MoreNavigator.showMoreFragment(activity, null, podcast, podcast.id, type, false, false, R.string.share_station)
        else MoreNavigator.showMoreFragment(
            activity,
            track,
            null,
            albumId,
            type,
            true,
            false,
            R.string.share_station,
            R.string.add_track_to_favorites,
            R.string.remove_track_from_favorites
        )
    }

    override fun onSleepTimerClicked() {
        val intent = Intent(activity, SleepTimerActivity::class.java)
        activity.startActivity(intent)
    }

    /**
     * Reloads the player from the service's stored detail response. id, name and track_list must
     * all be non-null, or the !! operators throw.
     */
    fun onResume() {
        pantherPlayerService?.getDetailResponse()?.let {
            setSongsToPlayer(it.id!!, it.name!!, it.track_list!!, it)
        }
    }

    override fun onTrackAdded(albumId: Int, song: TrackListItem, removedIndex: Int) {
        // The second argument is true only when removedIndex is negative.
        playerView.setOnAirSong(song, removedIndex < 0)
    }

    override fun onPlayListSelected(
        albumId: Int,
        albumName: String,
        songs: List<TrackListItem>,
        detailResponse: DetailResponse?
    ) {
        setSongsToPlayer(albumId, albumName, songs, detailResponse)
    }

    /**
     * Example: item types [1,0,0,1] reach the player as the two middle items. [1] becomes empty
     * after the first removal, so the size check skips the second removal.
     */
    fun setSongsToPlayer(
        albumId: Int,
        albumName: String,
        songs: List<TrackListItem>,
        detailResponse: DetailResponse? = null
    ) {
        // Items of type 1 at the start or end of the list are not passed to the player
        val songs = songs.toMutableList()
        if (songs.size > 0) {
            when (songs[0]!!.type) {
                1 -> {
                    songs.removeAt(0)
                }
            }
        }
        if (songs.size > 0) {
            when (songs[songs.lastIndex]!!.type) {
                1 -> {
                    songs.removeAt(songs.lastIndex)
                }
            }
        }
        val articles = detailResponse?.articles
        val shareUrl = detailResponse?.share_url
        // A null or empty curator name falls back to name_display. For example, curator_name ""
        // with name_display "Jazz" gives "Jazz". The thumbnail falls back to og_image_url in the
        // same way.
        val curatorName = detailResponse?.curator_name.takeUnless { it.isNullOrEmpty() } ?: detailResponse?.name_display
        val curatorThumb = detailResponse?.curator_thumb.takeUnless { it.isNullOrEmpty() } ?: detailResponse?.og_image_url
        playerView.setPlayList(
            albumId,
            albumName,
            songs,
            articles,
            shareUrl,
            curatorName,
                curatorThumb,
            detailResponse?.curator_article_id
        )
    }

    /**
     * With no fragments it returns null. In single-playlist mode it inspects the first registered
     * fragment, otherwise the last one, and returns it only when it is a FragmentDetail.
     */
    private fun getDetailFragment(): FragmentDetail? {
        val fragmentManager = activity.supportFragmentManager
        if (fragmentManager.fragments.lastIndex == -1) return null
        val index = if (BalPlayer.isSinglePlayList) 0 else fragmentManager.fragments.lastIndex
        val visibleFrag = fragmentManager.fragments[index]
        if (visibleFrag is FragmentDetail) return visibleFrag
        return null
    }

    /**
     * The player's offline switch is relayed to the detail fragment when that fragment is the one
     * picked.
     */
    override fun onOfflineSwitchCheckChanged(isChecked: Boolean) {
        getDetailFragment()?.offlineSwitchCheckedChange(isChecked)
    }

    /**
     * Sets the player's offline switch. The player's own switch changes travel the other way
     * through onOfflineSwitchCheckChanged.
     */
    fun offlineSwitchCheckedChange(checked: Boolean) {
        playerView.setOfflineSwitchCheckedChange(checked)
    }

    /**
     * This and the next two methods pass download progress straight to the player view. Reading
     * playerView creates it if it does not exist yet.
     */
    fun setProgressDownloadVisibility(visibility: Int) {
        playerView.setProgressDownloadVisibility(visibility)
    }

    fun setProgressDownloadProgress(progress: Int) {
        playerView.setProgressDownloadProgress(progress)
    }

    fun setProgressDownloadMax(size: Int) {
        playerView.setProgressDownloadMax(size)
    }

    fun updateRevisionStatus(playlistId: Int?, revision: String?) {
        // A null playlistId is ignored, and nothing reaches the Home fragment.
        playlistId?.let {
            val fragmentHome =
                activity.supportFragmentManager.findFragmentByTag(FragmentHome::class.java.simpleName)
            if (fragmentHome != null) {
                (fragmentHome as? FragmentHome)?.updateRevisionStatus(it, revision)
            }
        }
    }

}
