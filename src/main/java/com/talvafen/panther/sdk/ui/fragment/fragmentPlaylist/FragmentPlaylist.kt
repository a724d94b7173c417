/*
 * Shows one playlist screen: it reads an Album from the fragment arguments, asks PlayListDetailVM
 * for its songs, and draws the header, the sections list and a playing-now row with the current
 * and next track. Results come back through the songs and error LiveData observers. The observers,
 * the EventBus handlers and a repeating Handler runnable all write to the same views. The playlist
 * can be played, opened in the detail screen and saved for offline use through a switch that
 * starts or stops the download manager. The initialStart flag is shared state: the first play or
 * row tap opens the detail screen and stops the local refresh loop, and later taps go to the
 * player instead.
 */
package com.talvafen.panther.sdk.ui.fragment.fragmentPlaylist

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.talvafen.panther.sdk.R
import com.talvafen.panther.sdk.TrackTimeCalculator
import com.talvafen.panther.sdk.api.pojo.response.playlistdetail.DetailResponse
import com.talvafen.panther.sdk.api.pojo.response.playlistdetail.TrackListItem
import com.talvafen.panther.sdk.api.pojo.response.timeline.DisplayHighlight
import com.talvafen.panther.sdk.api.pojo.response.timeline.DisplaySocial
import com.talvafen.panther.sdk.commons.extensions.fast
import com.talvafen.panther.sdk.commons.extensions.memoryTreatment
import com.talvafen.panther.sdk.commons.extensions.playlistCover
import com.talvafen.panther.sdk.commons.extensions.setSafeOnClickListener
import com.talvafen.panther.sdk.commons.extensions.songCover
import com.talvafen.panther.sdk.commons.utils.PodcastHelper
import com.talvafen.panther.sdk.db.Album
import com.talvafen.panther.sdk.db.TimeLine
import com.talvafen.panther.sdk.feature.more.MoreNavigator
import com.talvafen.panther.sdk.ui.activity.IBalPlayerActivity
import com.talvafen.panther.sdk.ui.adapter.home.HomeNewAdapter
import com.talvafen.panther.sdk.ui.adapter.home.OnSectionItemClickListener
import com.talvafen.panther.sdk.ui.adapter.home.adapter.LegalAdapter
import com.talvafen.panther.sdk.ui.adapter.home.adapter.MainAdapter
import com.talvafen.panther.sdk.ui.adapter.home.adapter.SocialAdapter
import com.talvafen.panther.sdk.ui.fragment.detailfragment.FragmentDetailDownload
import com.talvafen.panther.sdk.ui.fragment.detailfragment.HighlightItemTypes
import com.talvafen.panther.sdk.ui.fragment.detailfragment.PlayListDetailVM
import com.talvafen.panther.sdk.ui.fragment.homefragment.FragmentNavigator
import com.talvafen.panther.sdk.ui.fragment.podcastFragment.ArticleNavigator
import com.talvafen.panther.sdk.ui.fragment.podcastFragment.podcastFragmentDetails.PersonsAdapter
import com.talvafen.panther.sdk.ui.widget.BALPlayButton
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetBehavior

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import kotlin.coroutines.CoroutineContext

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Fragment for a single playlist that also takes clicks from the section adapters; albumName,
 * albumId and list come from FragmentDetailDownload and are filled in here before the download
 * calls use them.
 */
class FragmentPlaylist : FragmentDetailDownload(), PersonsAdapter.OnSocialItemClickListener,
    OnSectionItemClickListener, SocialAdapter.OnSocialItemClickListener,
    LegalAdapter.OnLegalItemClickListener, MainAdapter.OnMainItemClickListener {

    private lateinit var playListDetailVM: PlayListDetailVM

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        return inflater.inflate(R.layout.fragment_playlist, container, false)
    }

    var detailResponse: DetailResponse? = null

    /**
     * The whole screen is built in showed() once the view exists, because every step there looks
     * up views through requireView().
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showed()

    }

    /**
     * Stores the playlist length and the current wall-clock time in TrackTimeCalculator, so later
     * position math can count from this moment; a missing album stores a length of 0.
     */
    private fun setFirstElementCurrentTime(total_playtime: Int) {
        TrackTimeCalculator.playlistDuration = total_playtime
        TrackTimeCalculator.unixTime = System.currentTimeMillis()
    }

    /**
     * Registers the observers, then reads the Album argument and starts the songs request. The
     * observers are set before getSongs is called, so the result is never missed.
     */
    private fun showed() {

        playListDetailVM = ViewModelProvider(this)[PlayListDetailVM::class.java]
        // On a load error the spinner is hidden and the player service's cached response is reset
        // before the toast and the player error state, but only while the host is an
        // IBalPlayerActivity.
        playListDetailVM.error.observe(viewLifecycleOwner
        ) { message: String? ->
            val loadingProgressBar = requireView().findViewById<ProgressBar>(R.id.loadingSpinner)
            loadingProgressBar.visibility = View.GONE
            if (activity != null && activity is IBalPlayerActivity) {
                (activity as IBalPlayerActivity).activityBase.pantherPlayerService?.resetResponse()
                Toast.makeText(
                    context, message, Toast.LENGTH_SHORT
                ).show()
                (activity as IBalPlayerActivity).activityBase.playerView.onError()
            }

        }
        requireView().findViewById<ImageButton>(R.id.info)
            .setOnClickListener { infoDialog(R.string.auto_pl_download_title, R.string.auto_pl_download_message).show() }

        // A missing or wrongly typed "item" argument gives null; the timer then starts at 0 and
        // the album block at the end of this method is skipped entirely.
        val item = arguments?.get("item") as? Album

        setFirstElementCurrentTime(item?.total_playtime ?: 0)
        setAlbum(item)
        observeDownload()

        // Runs for every songs result. The UI part runs only for a non-null response, and the
        // offline part runs only when track_list is also present.
        playListDetailVM.songs.observe(
            viewLifecycleOwner
        ) { detail: DetailResponse? ->
            detailResponse = detail
            detailResponse?.let {
                val loadingProgressBar = requireView().findViewById<ProgressBar>(R.id.loadingSpinner)
                loadingProgressBar.visibility = View.GONE
                val constraintLayout =
                    requireView().findViewById<ConstraintLayout>(R.id.playlistDetailContainer)
                constraintLayout.visibility = View.VISIBLE


                // Sections feed the home adapter as the screen's rows; a null sections list gives
                // an empty adapter instead of a crash.
                val list = detail?.sections?.toMutableList() ?: ArrayList()
                val adapter = HomeNewAdapter(
                    activity,
                    list,
                    (TimeLine(
                        albumId, albumName, listOf(), null
                    ).apply {
                        this.articles = detail?.articles
                        this.detailPersons = detail?.persons
                    }),
                    listOf(),
                    null,
                    null,
                    arrayListOf(),
                    arrayListOf(),
                    requireContext(),
                    onSectionItemClick = this,
                    onSocialItemClick = this,
                    onLegalItemClick = this,
                    onMainItemClick = this,
                    onPersonItemClick = this
                )
                val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                requireView().findViewById<RecyclerView>(R.id.rv_child_news).layoutManager =
                    layoutManager
                requireView().findViewById<RecyclerView>(R.id.rv_child_news).adapter = adapter

                (activity as IBalPlayerActivity).activityBase.updateRevisionStatus(it.id, it.revision)

                // If nothing is playing, the two-second refresh loop draws the on-air track; if
                // something is playing, the track row is drawn once from the player's current
                // item.
                val isPlaying =
                    (activity as IBalPlayerActivity).activityBase.playerSnapshotView?.isPlaying
                        ?: false
                if (!isPlaying) {
                    progressHandler.post(runnable)
                } else {
                    val currentPlayingItemId =
                        (activity as IBalPlayerActivity).activityBase.playerSnapshotView?.currentSongItemId
                    // A playing item that is not in this playlist's sortedList also falls back to
                    // the refresh loop.
                    val track =
                        playListDetailVM.helper.sortedList?.find { it.id == currentPlayingItemId }
                    if (currentPlayingItemId == null || track == null) {
                        progressHandler.post(runnable)
                    } else {
                        val i =
                            playListDetailVM.helper.sortedList?.indexOf(track) ?: 0
                        // The next track wraps to the first one: with 3 tracks and the current
                        // track at index 2, nextSongIndex becomes 3, which is not below the size,
                        // so it is set to 0.
                        var nextSongIndex = i + 1
                        if (nextSongIndex >= (playListDetailVM.helper.sortedList?.size
                                ?: 0)) {
                            nextSongIndex = 0
                        }
                        val currentSong = playListDetailVM.helper.sortedList?.get(i)
                        val nextSong = playListDetailVM.helper.sortedList?.get(nextSongIndex)
                        currentSong?.let { song -> updateTracksView(song, nextSong) }
                    }
                }
                updatePlayButtonState()
                (activity as IBalPlayerActivity).activityBase.playerView.setDiscoverVisible(it.displayHighlights.isNotEmpty())
                (activity as IBalPlayerActivity).activityBase.playerView.setHighlightItems(it.displayHighlights)

            }
            // The remaining steps need the track list, so a response without one stops here after
            // the UI update above.
            detail?.track_list ?: return@observe
            setTrackList(item, detail)
            val downloadManager =
                (activity as IBalPlayerActivity).activityBase.pantherPlayerService?.downloadManager
                    ?: return@observe
            // Setting isChecked to a new value fires the switch listener attached further down, so
            // the download and warning logic in onCheckedChange can run from here as well as from
            // a user tap.
            val available = downloadManager.isAvailableOffline(albumName)
            requireView().findViewById<SwitchCompat>(R.id.offline_switch).isChecked =
                available
            (activity as IBalPlayerActivity).activityBase.playerView.setOfflineSwitchCheckedChange(
                available
            )
            if (available) alreadyDownloadedCount(ArrayList()
            )
        }
        requireView().findViewById<ImageButton>(R.id.back).setOnClickListener {
            activity?.onBackPressed()
        }
        // Opens the shared more menu as a playlist type with the station share text; item may be
        // null here.
        requireView().findViewById<ImageButton>(R.id.more).setSafeOnClickListener {
            MoreNavigator.showMoreFragment(
                activity, null, item, item?.id, HighlightItemTypes.PLAYLIST.type,
                shareString = R.string.share_station
            )
        }
        // albumName and albumId are set before getSongs, because the songs observer and the
        // download calls read them.
        item?.let { album ->
            albumName = album.name
            albumId = album.id

            (activity as IBalPlayerActivity).activityBase.pantherPlayerService?.downloadManager?.isAvailableOffline(
                albumName
            )

            // Starts the request whose result reaches the songs observer above.
            playListDetailVM.getSongs(album, true)

            Glide.with(requireContext())
                .load(album.cover_image_url)
                .playlistCover()
                .into(requireView().findViewById<ImageView>(R.id.viewPager))

            requireView().findViewById<TextView>(R.id.titleTV).text = album.name
            // Subtitle and genre rows are hidden when their text is null or empty, so empty
            // strings leave no blank gap.
            if ((album.subtitle?.length ?: 0) > 0) {
                requireView().findViewById<TextView>(R.id.subTitleTV).visibility =
                    View.VISIBLE
            } else {
                requireView().findViewById<TextView>(R.id.subTitleTV).visibility = View.GONE
            }
            requireView().findViewById<TextView>(R.id.subTitleTV).text = album.subtitle
            if ((album.subtitle2?.length ?: 0) > 0) {
                requireView().findViewById<TextView>(R.id.genreTV).visibility = View.VISIBLE
            } else {
                requireView().findViewById<TextView>(R.id.genreTV).visibility = View.GONE
            }
            requireView().findViewById<TextView>(R.id.genreTV).text = album.subtitle2

            val sponsorImage = album.promoted_logo
            val sponsorUrl = album.promoted_link

            if (!sponsorImage.isNullOrEmpty()) {
                Glide.with(requireContext())
                    .load(sponsorImage)
                    .memoryTreatment()
                    .into(requireView().findViewById<ImageView>(R.id.imgSponsor))
                requireView().findViewById<ImageView>(R.id.imgSponsor).visibility = View.VISIBLE
            } else {
                requireView().findViewById<ImageView>(R.id.imgSponsor).visibility = View.GONE
            }

            // The sponsor link is only made clickable when present; it opens in a new task through
            // ACTION_VIEW.
            if (!sponsorUrl.isNullOrEmpty()) {
                requireView().findViewById<ImageView>(R.id.imgSponsor).setOnClickListener {

                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(sponsorUrl)).apply {
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    }

                    requireContext().startActivity(intent)
                }
            }

            // The first tap stops the local refresh loop and on-air polling, because the detail
            // screen takes over from then on, and forces the button into its playing look. Later
            // taps only expand the player bottom sheet.
            requireView().findViewById<ConstraintLayout>(R.id.playingNowParent).setOnClickListener {
                if (initialStart) {
                    progressHandler.removeCallbacks(runnable)
                    playListDetailVM.stopOnAirPolling()
                    initialStart = false
                    FragmentNavigator.openDetailScreen(activity, album, openDetail = true)
                    updatePlayButtonState(true)
                } else {
                    (activity as IBalPlayerActivity).activityBase.playerView.playerBehaviour.state =
                        BottomSheetBehavior.STATE_EXPANDED
                }

            }

            requireView().findViewById<BALPlayButton>(R.id.playBtn).setOnClickListener {
                playPause(album, sponsorImage, sponsorUrl )
            }

            requireView().findViewById<SwitchCompat>(R.id.offline_switch)
                .setOnCheckedChangeListener { _: CompoundButton?, isChecked: Boolean ->
                    onCheckedChange(
                        isChecked
                    )
                }
        }

    }

    /**
     * If this album is already the one playing, the tap just toggles the player. Otherwise the
     * first tap opens the detail screen with autoPlay, and any later tap toggles the player.
     */
    fun playPause(item: Album, sponsorImage: String?, sponsorUrl: String?) {
        if ((activity as IBalPlayerActivity).activityBase.playerView.isPlaying &&
            (activity as IBalPlayerActivity).activityBase.playerView.albumId == albumId) {
            (activity as IBalPlayerActivity).activityBase.playerSnapshotView?.togglePlayPause()
            updatePlayButtonState()

        } else {
            if (initialStart) {
                progressHandler.removeCallbacks(runnable)
                playListDetailVM.stopOnAirPolling()
                initialStart = false
                FragmentNavigator.openDetailScreen(activity, item, autoPlay = true, openDetail = true)
                updatePlayButtonState(true)

            } else {
                (activity as IBalPlayerActivity).activityBase.playerSnapshotView?.togglePlayPause()
                updatePlayButtonState()

            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate and unregistered in onDestroy, so the subscription outlives
        // single views; the handlers below therefore check for a view before drawing.
        EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        // Stops the refresh loop with the view, so it does not call requireView() while the
        // fragment waits on the back stack. The songs observer posts it again with a new view.
        progressHandler.removeCallbacks(runnable)
        super.onDestroyView()
    }

    override fun onDestroy() {
        // The refresh loop is removed again here as well as in onDestroyView, so no callback is
        // left queued on the Handler once the fragment is gone.
        progressHandler.removeCallbacks(runnable)
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    // Events for other albums are ignored, and so are events while the screen has no view: the
    // songs observer redraws both when the view comes back.
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPlayerStateEvent(event: PlayerStateEvent) {
        if (event.albumId == albumId && view != null) updatePlayButtonState()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSetSongEvent(event: SetSongEvent) {
        if (event.albumId == albumId && view != null)
            updateTracksView(event.currentSong, event.nextSong)
    }

    /**
     * True until the first play or row tap opens the detail screen; after that, taps control the
     * player directly.
     */
    private var initialStart = true
    /**
     * Handler() binds to the looper of the thread that creates the fragment; the runnable posted
     * on it touches views, so that thread must be the main thread.
     */
    private var progressHandler = Handler()

    /**
     * Draws the current track's cover, title and artist. When no next track is passed in, the
     * player service is asked for the one after currentSong, and the next row is left unchanged if
     * that gives null as well.
     */
    fun updateTracksView(currentSong: TrackListItem, nextSongParam: TrackListItem?) {
        Glide.with(requireContext())
            .load(currentSong.cover_image_url).songCover()
            .into(requireView().findViewById<ImageView>(R.id.image))

        requireView().findViewById<TextView>(R.id.txtTitleMain).text =
            currentSong.title
        // invalidate() asks for a redraw of the title after its text is replaced.
        requireView().findViewById<TextView>(R.id.txtTitleMain).invalidate()
        requireView().findViewById<TextView>(R.id.txtTitleMain).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.txtArtistMain).text =
            currentSong.artist

        var nextSong = nextSongParam
        if (nextSong == null) {
            val service =
                (activity as IBalPlayerActivity).activityBase.pantherPlayerService
            nextSong = service?.getNextSong(currentSong)
        }
        nextSong?.let {

            Glide.with(requireContext())
                .load(it.cover_image_url)
                .fast()
                .into(requireView().findViewById<ImageView>(R.id.imageNext))




            requireView().findViewById<TextView>(R.id.txtTitleMainNext).text =
                it.title
            requireView().findViewById<TextView>(R.id.txtArtistMainNext).text =
                it.artist
        }
    }

    /**
     * Shows the playing state only when the player is playing this album. forcePause set to true
     * also shows the playing state when nothing plays; the two detail-screen paths use it right
     * after opening that screen.
     */
    fun updatePlayButtonState(forcePause: Boolean = false) {
        val snapshotView = (activity as IBalPlayerActivity).activityBase.playerSnapshotView
        val isPlaying = snapshotView?.isPlaying ?: false
        if (isPlaying && (activity as IBalPlayerActivity).activityBase.playerView.albumId == albumId) {
            requireView().findViewById<BALPlayButton>(R.id.playBtn).play()
            requireView().findViewById<LottieAnimationView>(R.id.timeline).playAnimation()
        } else if (!forcePause) {
            requireView().findViewById<BALPlayButton>(R.id.playBtn).pause()
            requireView().findViewById<LottieAnimationView>(R.id.timeline).pauseAnimation()
        } else {
            requireView().findViewById<BALPlayButton>(R.id.playBtn).play()
            requireView().findViewById<LottieAnimationView>(R.id.timeline).playAnimation()
        }
    }


    /**
     * Collects each non-null album into the private albums list.
     */
    private fun setAlbum(album: Album?) {
        album?.let { albums.add(album) }
    }

    /**
     * Rebuilds the inherited list from allList, giving each track its saved progress from
     * PodcastHelper (0 when none is stored, and id 0 when the track has none). When an album is
     * known, each track also gets the album's mode ("playlist" if it has none), id and name. The
     * download manager later receives this list.
     */
    private fun setTrackList(album: Album?, detailResponse: DetailResponse?) {
        val tracks = detailResponse?.allList ?: return
        list = ArrayList()
        val helper = PodcastHelper(requireContext())
        list?.run {
            for (track in tracks) {
                val trackId = track.id ?: 0
                val progress = helper.getProgress(trackId)
                track.progress = progress ?: 0L
                if (album != null) {
                    track.mode = album.mode ?: "playlist"
                    track.albumId = album.id
                    track.albumName = album.name
                }
                add(track)
            }
        }
    }

    /**
     * One-shot guard: while true, the next switch change is swallowed and the flag is reset, so a
     * change made from code does not start or stop a download.
     */
    var wasRemovedManually = false

    /**
     * Turning the switch on downloads the current track list and tells the activity. Turning it
     * off shows the confirm dialog and tells the activity right away, before the user answers.
     */
    private fun onCheckedChange(isChecked: Boolean) {
        if (wasRemovedManually) {
            wasRemovedManually = false
            return
        }
        if (isChecked) {
            list?.let { alreadyDownloadedCount(it) }
            (activity as IBalPlayerActivity).activityBase.offlineSwitchCheckedChange(isChecked)
        }
        if (!isChecked) {
            warningDialog(R.string.delete_downloads_title, R.string.delete_downloads_message).show()
            (activity as IBalPlayerActivity).activityBase.offlineSwitchCheckedChange(isChecked)
        }
    }


    /**
     * Plain information dialog with a single OK button that only closes it.
     */
    private fun infoDialog(title: Int, message: Int): AlertDialog {
        return AlertDialog.Builder(context).setTitle(title).setMessage(message)
            .setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }.create()
    }

    /**
     * Remove hides both download progress bars and stops the album's download. Cancel sets the
     * switch back to on and tells the activity; because that changes the switch from off to on,
     * the listener also runs onCheckedChange(true), which starts the download again.
     */
    private fun warningDialog(title: Int, message: Int): AlertDialog {
        return AlertDialog.Builder(context).setTitle(title).setMessage(message)
            .setPositiveButton(R.string.remove) { dialog, _ ->
                requireView().findViewById<ProgressBar>(R.id.progressDownload).visibility =
                    View.INVISIBLE
                (activity as IBalPlayerActivity).activityBase.setProgressDownloadVisibility(View.INVISIBLE)
                (activity as IBalPlayerActivity).activityBase.pantherPlayerService?.downloadManager?.stopDownloading(
                    albumName
                )
                dialog.dismiss()
            }.setNegativeButton(R.string.cancel) { dialog, _ ->
                requireView().findViewById<SwitchCompat>(R.id.offline_switch).isChecked = true
                (activity as IBalPlayerActivity).activityBase.offlineSwitchCheckedChange(true)
                dialog.dismiss()
            }.create()
    }

    /**
     * Starts the album download with the given tracks, after clearing the activity's error-dialog
     * flag so that a new failure can show a dialog again. It does nothing without a context or
     * with an empty list.
     */
    private fun alreadyDownloadedCount(tracks: ArrayList<TrackListItem>) {
        if (context == null || tracks.isEmpty()) return
        (activity as IBalPlayerActivity).activityBase.wasErrorDialogShown = false
        (activity as IBalPlayerActivity).activityBase.pantherPlayerService?.downloadManager?.startDownloading(
            albumId, albumName, tracks
        )

    }

    /**
     * An article already in the loaded response opens at once on the main thread. Otherwise it is
     * loaded by the highlight's articleId, using -1 when that id is null.
     */
    override fun onSocialClick(displayHighlight: DisplayHighlight) {
        detailResponse?.articles?.find { it.id != null && it.id == displayHighlight.articleId }?.let { article ->
            scope.launch(Dispatchers.Main) {
                ArticleNavigator.openArticle(
                    article,
                    requireContext()
                )

            }
            return
        }
        ArticleNavigator.loadAndOpenArticle(requireContext(), displayHighlight.articleId ?: -1)

    }

    override fun onSocialClick(displayHighlight: DisplaySocial) {

    }

    override fun onLegalClick(displayHighlight: DisplayHighlight) {

    }

    override fun onMainClick(displayHighlight: DisplayHighlight) {

    }

    override fun onItemClick(item: DisplayHighlight, autoPlay: Boolean, openDetail: Boolean) {
        // Same lookup as onSocialClick, but it matches the highlight's own id and has no null
        // check on the article id.
        detailResponse?.articles?.find { it.id == item.id }?.let { article ->
            scope.launch(Dispatchers.Main) {
                ArticleNavigator.openArticle(
                    article,
                    requireContext()
                )

            }
            return
        }
        ArticleNavigator.loadAndOpenArticle(requireContext(),  item.id)
    }
    /**
     * Each launch above passes Dispatchers.Main, which takes the place of the IO dispatcher in
     * this context, so article screens open on the main thread.
     */
    private var parentJob = Job()
    private val coroutineContext: CoroutineContext
        get() = parentJob + Dispatchers.IO
    private val scope = CoroutineScope(coroutineContext)


    private val albums: MutableList<Album> = ArrayList()

    // Refreshes the current and next track views every two seconds.
    val runnable: Runnable = object : Runnable {
        override fun run() {
            // Before the first songs result, and while sortedList is empty, nothing is drawn, but
            // the loop still posts itself again below.
            detailResponse?.let {
                val list = playListDetailVM.helper.sortedList
                if (list.isNullOrEmpty()) return@let
                // prevOnAirSong gives an index into sortedList. The next index wraps to the
                // first track, so with 5 tracks, index 4 is followed by index 0.
                val currentSongIndex = playListDetailVM.helper.prevOnAirSong
                var nextSongIndex = currentSongIndex + 1
                if (nextSongIndex >= list.size)
                    nextSongIndex = 0
                val currentSong = list[currentSongIndex]
                val nextSong = list[nextSongIndex]
                updateTracksView(currentSong, nextSong)
            }
            // The loop stops only through removeCallbacks: on the first play tap, on a tap on the
            // playing-now row, or in onDestroyView and onDestroy.
            progressHandler.postDelayed(this, 2000)
        }
    }
}
