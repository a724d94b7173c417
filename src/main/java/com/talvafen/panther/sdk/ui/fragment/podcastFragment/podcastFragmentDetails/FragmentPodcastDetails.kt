/*
 * Shows the detail screen for one podcast episode passed in the fragment arguments: title,
 * description, cover, a release-date and remaining-time header with a progress bar, favorite,
 * share, download or delete, play and pause, and a list of sections built from the episode and
 * stored timeline playlists. onViewCreated stores the track, reads the stored timeline on the IO
 * dispatcher, and then runs showed() on the main thread to bind every view. The favorite state
 * lives in isInFavorites and is matched against the favorites database, button clicks and EventBus
 * events. Player state comes from the host activity's player snapshot view. Every coroutine is a
 * child of one job that onDestroy cancels.
 */
package com.talvafen.panther.sdk.ui.fragment.podcastFragment.podcastFragmentDetails

import android.app.AlertDialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvafen.panther.sdk.R
import com.talvafen.panther.sdk.api.pojo.response.playlistdetail.DetailResponse
import com.talvafen.panther.sdk.api.pojo.response.playlistdetail.TrackListItem
import com.talvafen.panther.sdk.api.pojo.response.timeline.DisplayHighlight
import com.talvafen.panther.sdk.api.pojo.response.timeline.DisplaySocial
import com.talvafen.panther.sdk.api.pojo.response.timeline.PlayList
import com.talvafen.panther.sdk.commons.extensions.playlistCover
import com.talvafen.panther.sdk.commons.utils.BranchShareUtils
import com.talvafen.panther.sdk.commons.utils.PodcastHelper
import com.talvafen.panther.sdk.db.Album
import com.talvafen.panther.sdk.db.FavoritesDb
import com.talvafen.panther.sdk.db.PantherDb
import com.talvafen.panther.sdk.db.TimeLine
import com.talvafen.panther.sdk.feature.favorites.BALFavoritesUtils
import com.talvafen.panther.sdk.feature.favorites.FavoriteAddedEvent
import com.talvafen.panther.sdk.feature.favorites.FavoriteRemovedEvent
import com.talvafen.panther.sdk.ui.activity.IBalPlayerActivity
import com.talvafen.panther.sdk.ui.adapter.home.HomeNewAdapter
import com.talvafen.panther.sdk.ui.adapter.home.OnSectionItemClickListener
import com.talvafen.panther.sdk.ui.adapter.home.adapter.LegalAdapter
import com.talvafen.panther.sdk.ui.adapter.home.adapter.MainAdapter
import com.talvafen.panther.sdk.ui.adapter.home.adapter.SocialAdapter
import com.talvafen.panther.sdk.ui.fragment.detailfragment.HighlightItemTypes
import com.talvafen.panther.sdk.ui.fragment.homefragment.FragmentNavigator
import com.talvafen.panther.sdk.ui.fragment.podcastFragment.ArticleNavigator
import com.talvafen.panther.sdk.ui.fragment.podcastFragment.PodcastPlayPausedEvent
import com.talvafen.panther.sdk.ui.fragment.podcastFragment.PodcastUpdatedEvent
import com.talvafen.panther.sdk.ui.playerView.PodcastDurationEvent
import com.talvafen.panther.sdk.ui.widget.BALFavoriteView
import com.borjabravo.readmoretextview.ReadMoreTextView
import com.bumptech.glide.Glide
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.joda.time.DateTime
import org.joda.time.Duration
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.coroutines.CoroutineContext

/**
 * Acts as the click listener for every section kind in the adapter it builds, so the same instance
 * is passed five times to HomeNewAdapter.
 */
class FragmentPodcastDetails : FragmentPodcastDetailsDownload(), PersonsAdapter.OnSocialItemClickListener, OnSectionItemClickListener, SocialAdapter.OnSocialItemClickListener, LegalAdapter.OnLegalItemClickListener, MainAdapter.OnMainItemClickListener {

    /**
     * Set from the "album" argument in showed(); supplies the id for sharing, the row saved with a
     * new favorite, and the episode list that togglePlay starts playback from.
     */
    var album: Album? = null

    /**
     * The first stored timeline's playlists, filled in the background in onViewCreated before
     * showed() runs; read by the sections adapter and by onItemClick.
     */
    var playlist: List<PlayList>? = null
    /**
     * Parent of every coroutine started through scope, so a single cancel stops all of them.
     */
    private val parentJob = Job()
    private val coroutineContext: CoroutineContext
        get() = parentJob + Dispatchers.Main
    /**
     * Built once at construction; a launch(Dispatchers.IO) here changes only the dispatcher and
     * stays under parentJob.
     */
    val scope = CoroutineScope(coroutineContext)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Not attached to the container; the fragment framework attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_podcast_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Playback and download events can arrive before showed() runs, and they read the track.
        (arguments?.getSerializable("track") as? TrackListItem)?.let { currentTrack = it }
        scope.launch(Dispatchers.IO) {
            val timeLineDao = PantherDb.getDatabase(requireContext()).timeLineDao
            var timelineInDb = timeLineDao.all
            // The first stored timeline's playlists feed the sections adapter and the item-click
            // lookup; with none stored (first launch, cleared data) playlist stays null.
            playlist = timelineInDb.firstOrNull()?.playlists
            // showed() waits until playlist is assigned, because the adapter's TimeLine and
            // onItemClick both read it.
            scope.launch(Dispatchers.Main) {
                showed()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // A database read or favorites lookup still running ends here, before it reaches the views.
        parentJob.cancel()
    }

    fun showed() {
        // Arguments read: "track", "detailResponse", "album", "albumName" and "albumId". Without a
        // track, the loading spinner stays up and only the download view and the back button are
        // set.
        val track = arguments?.getSerializable("track") as? TrackListItem
        detailResponse = arguments?.getSerializable("detailResponse") as? DetailResponse
        album = arguments?.getSerializable("album") as? Album
        val albumName = arguments?.getString("albumName")
        // Bundle.getInt already returns 0 for a missing key, so the later fallback to 0 matters
        // only when arguments is null.
        val albumId = arguments?.getInt("albumId")
        track?.let { track ->
            currentTrack = track
            this.albumName = albumName ?: ""
            this.albumId = albumId ?: 0
            context?.let {
                scope.launch(Dispatchers.IO) {
                    val favoritesDb = FavoritesDb.getDatabase(it)
                    val favoritesDao = favoritesDb.getFavoritesDao()

                    // An episode counts as a favorite if its id is stored under "podcast" or
                    // "djmix"; the "djmix" list is read only when the "podcast" lookup found
                    // nothing.
                    val isPodcastFavorite = favoritesDao.getAllFavorites(listOf("podcast")).find { fav ->
                        fav.id == currentTrack.id
                    } != null

                    // check if it's in favorites?
                    val isFavoriteInDb = isPodcastFavorite || favoritesDao.getAllFavorites(listOf("djmix")).find { fav ->
                        fav.id == currentTrack.id
                    } != null

                    if (isFavoriteInDb != this@FragmentPodcastDetails.isInFavorites) { // toggle only if the stored state differs
                        scope.launch(Dispatchers.Main) {
                            // toggleStatus takes the state being left, so the old value is passed
                            // and then flipped; the view and the field change together on the main
                            // thread.
                            toggleStatus(this@FragmentPodcastDetails.isInFavorites)
                            this@FragmentPodcastDetails.isInFavorites = !this@FragmentPodcastDetails.isInFavorites
                        }
                    }
                }
            }
            requireView().findViewById<TextView>(R.id.titleTV).text = track.title
            requireView().findViewById<ReadMoreTextView>(R.id.descriptionTV).setTrimMode(0)
            requireView().findViewById<ReadMoreTextView>(R.id.descriptionTV).setTrimLines(4)
            requireView().findViewById<ReadMoreTextView>(R.id.descriptionTV).text = track.description
            // Lists the episode's sections. Persons and articles go in through a TimeLine built
            // from the album id and name, with an empty playlist list when none were stored.
            val sectionsAdapter = HomeNewAdapter(
                activity,
                ArrayList(track.sections?.toList() ?: listOf()),
                TimeLine(this.albumId, this.albumName, playlist ?: listOf(), null).apply {
                    detailPersons = track.persons
                    articles = this@FragmentPodcastDetails.detailResponse?.articles
                },
                listOf(),
                null,
                null,
                arrayListOf(),
                arrayListOf(),
                requireContext(),
                this,
                this,
                this,
                this,
                this
            )
            val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

            requireView().findViewById<RecyclerView>(R.id.rv_child_persons).layoutManager = layoutManager
            requireView().findViewById<RecyclerView>(R.id.rv_child_persons).adapter = sectionsAdapter

            // Sets the play or pause icon from the player's current state before the first tap.
            buildPlayLogic()

            Glide.with(this.requireContext()).load(track.cover_image_url).playlistCover().into(requireView().findViewById<ImageView>(R.id.coverImage))

            // Fills the header from the track's release date, duration and saved progress.
            updateProgress()
            // Content is shown and the spinner hidden only now, after every view has been bound.
            requireView().findViewById<View>(R.id.detailPodcastContainer).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.loadingSpinner).visibility = View.GONE
            // Adds or removes the favorite based on isInFavorites. Adding also stamps the track
            // with the current time and saves the album with its own timestamp on the IO
            // dispatcher.
            requireView().findViewById<View>(R.id.removeWrapper).setOnClickListener {
                context?.let {
                    if (isInFavorites) {
                        BALFavoritesUtils.removeFavorite(it, track)
                    } else {
                        track.last_date_added = System.currentTimeMillis()
                        BALFavoritesUtils.addFavorite(it, track)
                        album?.let { album ->
                            scope.launch(Dispatchers.IO) {
                                val favoritesDb = FavoritesDb.getDatabase(it)
                                val albumsDao = favoritesDb.getAlbumsDao()
                                album.let {
                                    it.last_date_added = System.currentTimeMillis()
                                    albumsDao.insert(it)
                                }
                            }
                        }
                    }
                    // The flag flips straight after the calls, without waiting for them to finish.
                    isInFavorites = !isInFavorites
                }
            }

            requireView().findViewById<View>(R.id.shareWrapper).setOnClickListener {
                BranchShareUtils.share(requireContext(), track, album?.id, HighlightItemTypes.PLAYLIST.type)
            }

            requireView().findViewById<View>(R.id.sampleWrapper).setOnClickListener {
                // With no local file, a tap starts a single-episode download, or stops the running
                // one by its downloadId. With a local file, it asks before deleting the download.
                if (currentTrack.local_file.isNullOrEmpty()) {
                    if (!currentTrack.isDownloading) {
                        (activity as IBalPlayerActivity).activityBase.pantherPlayerService?.downloadManager?.startDownloading(
                            albumId ?: 0,
                            albumName ?: "",
                            ArrayList(listOf(currentTrack))
                        )

                    } else {
                        (activity as IBalPlayerActivity).activityBase.pantherPlayerService?.downloadManager?.stopDownloading(
                            albumName ?: "",
                            currentTrack.id ?: 0,
                            currentTrack.downloadId
                        )
                    }
                } else {
                    AlertDialog.Builder(context)
                        .setTitle(R.string.delete_download_title)
                        .setMessage(R.string.delete_download_message)
                        .setPositiveButton(R.string.remove) { dialog, _ ->
                            (activity as IBalPlayerActivity).activityBase.pantherPlayerService?.downloadManager?.stopDownloading(
                                albumName ?: "",
                                currentTrack.id ?: 0
                            )
                            // Posted to the main looper, so the track update, the
                            // PodcastUpdatedEvent and the view refresh run on a later loop pass,
                            // after this click handler returns.
                            Handler(Looper.getMainLooper()).post {
                                currentTrack.local_file = null
                                EventBus.getDefault().post(PodcastUpdatedEvent(currentTrack))
                                updateDownloadView()
                            }
                            dialog.dismiss()
                        }
                        .setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }.create().show()
                }
            }
        }
        // Runs whether or not a track argument was present.
        updateDownloadView(true)
        requireView().findViewById<ImageButton>(R.id.back).setOnClickListener {
            activity?.onBackPressed()
        }
    }

    /**
     * Duration events for other episodes are ignored; only the matching id updates the stored
     * progress and redraws the header.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPodcastDurationEvent(event: PodcastDurationEvent) {
        (currentTrack.id)?.let {
            if (it == event.currentPodcastId) {
                currentTrack.progress = event.currentPosition
                updateProgress()
            }
        }
    }

    /**
     * Builds "<date> • <h>H <m>M" with an optional " LEFT", treating duration and progress as
     * milliseconds. For example, duration 5,400,000 with progress 1,800,000 leaves 3,600,000,
     * shown as "1H 0M LEFT". With progress 0 and the same duration, it shows "1H 30M".
     */
    private fun updateProgress() {
        var headerText = ""
        if (currentTrack.release_date != null) {
            // The release date must be yyyy-MM-dd; it is shown as day, short month name and year
            // in the device locale.
            val formatter: DateTimeFormatter = DateTimeFormat.forPattern("yyyy-MM-dd")
            val outputFormat = SimpleDateFormat("dd MMM yyyy", Locale.getDefault())
            headerText = outputFormat.format(
                DateTime(formatter.parseDateTime(currentTrack.release_date)).toCalendar(
                    Locale.getDefault()
                ).time
            ) + " • "
        }
        val duration = Duration(currentTrack.duration - currentTrack.progress)
        headerText += duration.standardHours.toString() + "H " + (duration.standardMinutes % 60).toString() + "M"
        // Only a started episode shows the bar filled to progress over duration; an unstarted one
        // gets an empty bar of max 100.
        if (currentTrack.progress > 0) {
            headerText += " LEFT"
            requireView().findViewById<ProgressBar>(R.id.progressBack).max = currentTrack.duration.toInt()
            requireView().findViewById<ProgressBar>(R.id.progressBack)?.progress = currentTrack.progress.toInt()
        } else {
            requireView().findViewById<ProgressBar>(R.id.progressBack).max = 100
            requireView().findViewById<ProgressBar>(R.id.progressBack)?.progress = 0
        }
        requireView().findViewById<TextView>(R.id.headerTV).text = headerText
    }

    /**
     * Both favorite events pass the state being left to toggleStatus, then store the new one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFavoriteRemovedEvent(event: FavoriteRemovedEvent) {
        toggleStatus(true)
        isInFavorites = false
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFavoriteAddedEvent(event: FavoriteAddedEvent) {
        toggleStatus(false)
        isInFavorites = true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPodcastPlayPausedEvent(event: PodcastPlayPausedEvent) {
        updatePlayBtnImage()
    }

    private var isPlaying = false

    private fun buildPlayLogic() {
        updatePlayBtnImage()
        requireView().findViewById<ImageView>(R.id.imgPlayPause).setOnClickListener { togglePlay() }
    }

    private fun updatePlayBtnImage() {
        // The host activity must implement IBalPlayerActivity, since the cast is unchecked; the
        // play state is read for the current track's id.
        isPlaying = (activity as IBalPlayerActivity).activityBase.playerSnapshotView?.isCurrentSongPlaying(currentTrack.id)!!
        if (isPlaying) {
            requireView().findViewById<ImageView>(R.id.imgPlayPause)?.setImageResource(R.drawable.ic_pause_header)
        } else {
            requireView().findViewById<ImageView>(R.id.imgPlayPause)?.setImageResource(R.drawable.ic_play_header)
        }
    }

    /**
     * Pausing just toggles the player. Playing finds the episode's index in the album, sets
     * podcastIndex, and resumes if the player already holds this episode; otherwise it opens the
     * album's detail screen. The icon and isPlaying change even when album is null.
     */
    private fun togglePlay() {
        if (isPlaying) {
            requireView().findViewById<ImageView>(R.id.imgPlayPause)?.setImageResource(R.drawable.ic_play_header)
            (activity as IBalPlayerActivity).activityBase.playerSnapshotView?.togglePlayPause()
            isPlaying = false
        } else {
            requireView().findViewById<ImageView>(R.id.imgPlayPause)?.setImageResource(R.drawable.ic_pause_header)
            album?.let {
                val newAlbum = it.name != currentTrack.albumName
                val episodes = it.podcastItems
                val currentEpisode = it.podcastItems.find { track -> track.id == this.currentTrack.id }
                val episodeIndex = episodes.indexOf(currentEpisode)
                it.podcastIndex = episodeIndex
                val podcastHelper = PodcastHelper(requireContext())
                podcastHelper.let { podcastHelper ->
                    val currentProgress = podcastHelper.getProgress(it.podcastItems[episodeIndex].id ?: 0)
                    // an episode played (almost) to the end restarts from the beginning
                    val difference = Math.abs((currentProgress?.toInt() ?: 0) - it.podcastItems[episodeIndex].duration)
                    // Saved progress within one second of the end counts as finished and is reset.
                    // For example, duration 1,800,000 with saved 1,799,500 gives a difference of
                    // 500, which is under 1000, so the saved progress becomes 0.
                    if (difference < 1000) {
                        podcastHelper.saveProgress(it.podcastItems[episodeIndex].id ?: 0, 0)
                    }
                }

                if ((activity as IBalPlayerActivity).activityBase.playerSnapshotView?.isSameSong(currentTrack.id)!!) {
                    (activity as IBalPlayerActivity).activityBase.playerSnapshotView?.togglePlayPause()
                } else {
                    FragmentNavigator.openDetailScreen(activity, it, false, true, true, false, 0)
                }
            }
            isPlaying = true
        }
    }

    /**
     * The argument is the state being left: false selects the favorite view and offers "remove",
     * true deselects it and offers "add".
     */
    fun toggleStatus(isInFavorites: Boolean) {
        if (isInFavorites.not()) {
            requireView().findViewById<BALFavoriteView>(R.id.imgFavorites).select()
            requireView().findViewById<TextView>(R.id.favoritesTV).setText(R.string.remove_from_favorites)
        } else {
            requireView().findViewById<BALFavoriteView>(R.id.imgFavorites).deselect()
            requireView().findViewById<TextView>(R.id.favoritesTV).setText(R.string.add_to_favorites)
        }
    }

    /**
     * Taken from the "detailResponse" argument in showed(); its articles feed the sections list
     * and onSocialClick.
     */
    private var detailResponse: DetailResponse? = null
    private fun shareTrack(track: TrackListItem) {
        BranchShareUtils.share(requireContext(), track, album?.id, HighlightItemTypes.PLAYLIST.type)
    }

    /**
     * Starts false. It is changed by the database check in showed(), by the favorite button and by
     * the favorite events, always together with toggleStatus.
     */
    var isInFavorites = false

    /**
     * An article already in detailResponse is opened directly; otherwise it is loaded by id, with
     * -1 when the highlight has none.
     */
    override fun onSocialClick(displayHighlight: DisplayHighlight) {
        this.detailResponse?.let { detailResponse ->
            detailResponse.articles?.let { articles ->
                val article = articles.find { it.id == displayHighlight.articleId }
                article?.let {
                    scope.launch(Dispatchers.Main) {
                        ArticleNavigator.openArticle(article, requireContext())
                    }
                    // let is inline, so this return leaves onSocialClick and skips the loading
                    // call below.
                    return
                }
            }
        }

        ArticleNavigator.loadAndOpenArticle(requireContext(), displayHighlight.articleId ?: -1)
    }

    /**
     * Opens the stored playlist whose id matches the tapped item, converted to an Album; the
     * autoPlay and openDetail arguments are not read, and no match does nothing.
     */
    override fun onItemClick(item: DisplayHighlight, autoPlay: Boolean, openDetail: Boolean) {
        val newItem = playlist?.find { playlist -> playlist.id == item.id }
        newItem?.let {
            FragmentNavigator.openDetailScreen(activity, Album.convertFromPlaylist(it))
        }
    }

    /**
     * Taps on these three kinds of item do nothing on this screen.
     */
    override fun onMainClick(displayHighlight: DisplayHighlight) {
    }

    override fun onSocialClick(displayHighlight: DisplaySocial) {
    }

    override fun onLegalClick(displayHighlight: DisplayHighlight) {
    }
}
