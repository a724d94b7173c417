/*
 * Shows a podcast's detail screen: a header built from the Album passed in the arguments, its
 * episode list, person and article sections, and an offline-download switch. onViewCreated calls
 * showed(), which gets a PlayListDetailVM, observes its error and songs data, then requests the
 * songs when an album is present. The songs observer stores the response in detailResponse, builds
 * the sections list, sends highlights to the player view and calls setTrackList, which orders the
 * episodes through getPodcastItemsList. The offline switch leads to onCheckedChange, which starts
 * downloads or asks through warningDialog before stopping them. State is shared through inherited
 * fields such as detailResponse, list, adapter, albumId, albumName and wasRemovedManually.
 */
package com.talvafen.panther.sdk.ui.fragment.podcastFragment

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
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
import android.widget.Toast
import android.widget.ViewSwitcher

import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.renderscript.RenderScript

import com.talvafen.panther.sdk.R
import com.talvafen.panther.sdk.api.pojo.response.playlistdetail.DetailResponse
import com.talvafen.panther.sdk.api.pojo.response.playlistdetail.TrackListItem
import com.talvafen.panther.sdk.api.pojo.response.timeline.DisplayHighlight
import com.talvafen.panther.sdk.api.pojo.response.timeline.DisplaySocial
import com.talvafen.panther.sdk.commons.extensions.memoryTreatment
import com.talvafen.panther.sdk.commons.extensions.setSafeOnClickListener
import com.talvafen.panther.sdk.commons.utils.PodcastHelper
import com.talvafen.panther.sdk.db.Album
import com.talvafen.panther.sdk.db.TimeLine
import com.talvafen.panther.sdk.feature.more.MoreNavigator
import com.talvafen.panther.sdk.ui.activity.IBalPlayerActivity
import com.talvafen.panther.sdk.ui.adapter.PodcastAdapter
import com.talvafen.panther.sdk.ui.adapter.home.HomeNewAdapter
import com.talvafen.panther.sdk.ui.adapter.home.OnSectionItemClickListener
import com.talvafen.panther.sdk.ui.adapter.home.adapter.LegalAdapter
import com.talvafen.panther.sdk.ui.adapter.home.adapter.MainAdapter
import com.talvafen.panther.sdk.ui.adapter.home.adapter.SocialAdapter
import com.talvafen.panther.sdk.ui.fragment.BlurHelper
import com.talvafen.panther.sdk.ui.fragment.detailfragment.HighlightItemTypes
import com.talvafen.panther.sdk.ui.fragment.detailfragment.PlayListDetailVM
import com.talvafen.panther.sdk.ui.fragment.podcastFragment.podcastFragmentDetails.PersonsAdapter
import com.borjabravo.readmoretextview.ReadMoreTextView
import com.bumptech.glide.Glide

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Implements several click-listener interfaces so it can be handed to the section adapters. Only
 * onSocialClick(DisplayHighlight) does any work; the other handlers are empty, so those clicks do
 * nothing on this screen.
 */
class FragmentPodcast : FragmentPodcastList(),
    PodcastAdapter.OnTrackItemClickListener,
    PersonsAdapter.OnSocialItemClickListener, OnSectionItemClickListener, SocialAdapter.OnSocialItemClickListener,
    LegalAdapter.OnLegalItemClickListener , MainAdapter.OnMainItemClickListener{
    /**
     * Assigned at the start of showed(), before any observer or request uses it.
     */
    private lateinit var playListDetailVM: PlayListDetailVM


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_podcast, container, false)
    }

    /**
     * Created in showed() and handed to BlurHelper to blur the cover image.
     */
    private lateinit var renderScript: RenderScript

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // showed() looks views up through requireView(), so it can only run once the view exists,
        // which is why it is called from here and not from onCreateView.
        showed()
    }

    private fun showed() {
        playListDetailVM = ViewModelProvider(this)[PlayListDetailVM::class.java]
        // On an error, the spinner is hidden and the container shown so the screen does not stay
        // in the loading state. The player service reset, the toast and the player error call only
        // happen when the host activity is an IBalPlayerActivity.
        playListDetailVM.error.observe(viewLifecycleOwner) {
            requireView().findViewById<ProgressBar>(R.id.loadingSpinner).visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.podcastDetailContainer).visibility =
                View.VISIBLE
            if (activity != null && activity is IBalPlayerActivity) {
                (activity as IBalPlayerActivity).activityBase.pantherPlayerService?.resetResponse()
                Toast.makeText(context, it, Toast.LENGTH_SHORT).show()
                (activity as IBalPlayerActivity).activityBase.playerView.onError()
            }
        }
        requireView().findViewById<ImageButton>(R.id.info).setOnClickListener {
            infoDialog(R.string.auto_download_title, R.string.auto_download_message)?.show()

        }
        // The safe cast gives null when the "item" argument is missing or is not an Album. In that
        // case setAlbum ignores it and the whole header and request block below is skipped.
        val album = arguments?.get("item") as? Album
        setAlbum(album)
        // Bundle.getInt also returns 0 for a missing key, so idToOpen is 0 both with no arguments
        // and with no "idToOpen" entry.
        val idToOpen = arguments?.getInt("idToOpen") ?: 0


        // Receives the result of getSongs. A null value changes nothing, so the spinner stays
        // visible and no list is built.
        playListDetailVM.songs.observe(viewLifecycleOwner) {
            detailResponse = it
            if (detailResponse != null) {
                requireView().findViewById<ProgressBar>(R.id.loadingSpinner).visibility =
                    View.GONE
                requireView().findViewById<ConstraintLayout>(R.id.podcastDetailContainer).visibility =
                    View.VISIBLE

                // Persons and articles of the podcast are shown as home sections
                val personAdapter  = HomeNewAdapter(
                    activity,
                    (it.sections ?: arrayListOf()).toMutableList(),
                    TimeLine(albumId,albumName,emptyList(),null).apply {
                        detailPersons = it.persons
                        articles = it.articles
                    },
                    emptyList(),
                    null,
                    null,
                    ArrayList(emptyList()),
                    ArrayList(emptyList()),
                    requireContext(),
                    this@FragmentPodcast,
                    this@FragmentPodcast,
                    this@FragmentPodcast,
                    this@FragmentPodcast,
                    this@FragmentPodcast)
                val linearLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

                requireView().findViewById<RecyclerView>(R.id.rv_child_persons).layoutManager =
                    linearLayoutManager
                // Passes the podcast's id and revision to the activity as soon as the detail
                // arrives.
                requireView().findViewById<RecyclerView>(R.id.rv_child_persons).adapter = personAdapter
                (activity as IBalPlayerActivity).activityBase.updateRevisionStatus(
                    detailResponse!!.id,
                    detailResponse!!.revision
                )
                // The player's discover entry is visible only when the response has at least one
                // highlight. The same list is then given to the player view.
                val displayHighlights = detailResponse!!.displayHighlights
                (activity as IBalPlayerActivity).activityBase.playerView.setDiscoverVisible(displayHighlights.isNotEmpty())
                (activity as IBalPlayerActivity).activityBase.playerView.setHighlightItems(
                    displayHighlights)
            }
            // A null result from isAvailableOffline, for example when the service or its download
            // manager is missing, leaves the switch as it is. Setting isChecked to a different
            // value calls the switch listener attached further down, so onCheckedChange can also
            // run from here.
            if (it != null) {
                if (it.track_list != null) {
                    setTrackList(album, it, idToOpen)
                    (activity as IBalPlayerActivity).activityBase.pantherPlayerService?.downloadManager?.isAvailableOffline(
                        albumName
                    )
                        ?.let { availableOffline ->
                            requireView().findViewById<SwitchCompat>(R.id.offline_switch).isChecked =
                                availableOffline
                            (activity as IBalPlayerActivity).activityBase.playerView
                                .setOfflineSwitchCheckedChange(availableOffline)
                            if (availableOffline) {
                                alreadyDownloadedCount(arrayListOf())

                            }
                        }

                }
            }
        }
        requireView().findViewById<ImageButton>(R.id.back).setOnClickListener {
            activity?.onBackPressed()
        }

        // setSafeOnClickListener is used here rather than setOnClickListener, so these taps go
        // through that extension's handling. The album and its id are passed as a PLAYLIST item,
        // with the station share text.
        requireView().findViewById<ImageButton>(R.id.more).setSafeOnClickListener {
            MoreNavigator.showMoreFragment(
                activity,
                null,
                album,
                album?.id,
                type = HighlightItemTypes.PLAYLIST.type,
                shareString = R.string.share_station
            )
        }
        // A new RenderScript context is created every time showed() runs.
        renderScript = RenderScript.create(context)

        // Everything up to the end of showed() needs an album. Without one, no songs are
        // requested, no header is filled and the offline switch gets no listener.
        if (album != null) {
            albumName = album.name
            albumId = album.id
            (activity as IBalPlayerActivity).activityBase.pantherPlayerService?.downloadManager?.isAvailableOffline(
                albumName
            )

            // The result reaches the songs observer above.
            playListDetailVM.getSongs(
                item = album,
                isAvailableOffline = true,
                isPlaylist = false
            )

            // Loads og_image_url into the cover view and a blurred copy into the imgBlur switcher.
            BlurHelper.loadSongCover(
                album.og_image_url,
                context,
                img = requireView().findViewById<ImageView>(R.id.viewPager),
                imgBlur = requireView().findViewById<ViewSwitcher>(R.id.imgBlur),
                renderScript = renderScript,
            )
            requireView().findViewById<TextView>(R.id.titleTV).text = album.name
            // An empty subtitle hides its view so it leaves no gap. The text is still assigned
            // afterwards in either case.
            if (album.subtitle.isNotEmpty()) {
                requireView().findViewById<TextView>(R.id.subTitleTV).visibility = View.VISIBLE
            } else {
                requireView().findViewById<TextView>(R.id.subTitleTV).visibility = View.GONE
            }
            requireView().findViewById<TextView>(R.id.subTitleTV).text = album.subtitle
            // subtitle2 goes into the genre view, with the same rule: hidden when empty.
            if (album.subtitle2.isNotEmpty()) {
                requireView().findViewById<TextView>(R.id.genreTV).visibility = View.VISIBLE
            } else {
                requireView().findViewById<TextView>(R.id.genreTV).visibility = View.GONE
            }
            requireView().findViewById<TextView>(R.id.genreTV).text = album.subtitle2
            requireView().findViewById<ReadMoreTextView>(R.id.descriptionTV)
                .setTrimMode(0)
            requireView().findViewById<ReadMoreTextView>(R.id.descriptionTV).text = album.description

            // let runs even when promoted_logo is null, so the sponsor view's visibility is always
            // set here. The logo is shown only when it is non-empty.
            album.promoted_logo.let { promotedLogo ->
                val promotedLink = album.promoted_link
                val imgSponsor = requireView().findViewById<ImageView>(R.id.imgSponsor)
                if (!promotedLogo.isNullOrEmpty()) {
                    Glide.with(requireContext()).load(promotedLogo)
                        .memoryTreatment()
                        .into(requireView().findViewById<ImageView>(R.id.imgSponsor))
                    imgSponsor.visibility = View.VISIBLE
                } else {
                    imgSponsor.visibility = View.GONE
                }
                // The click listener is attached only for a non-empty link. If the link is present
                // but the logo is not, the listener sits on a view that is GONE.
                if (!promotedLink.isNullOrEmpty()) {
                    imgSponsor.setOnClickListener {
                        // Opens the sponsor link in a new task with CLEAR_TOP, through whatever
                        // app handles ACTION_VIEW for that URI.
                        Intent(Intent.ACTION_VIEW, Uri.parse(promotedLink)).apply {
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP
                        }.also {
                            requireContext().startActivity(it)
                        }
                    }
                }
            }

            // Every user toggle goes through onCheckedChange, which also handles the flag for
            // programmatic changes.
            requireView().findViewById<SwitchCompat>(R.id.offline_switch)
                .setOnCheckedChangeListener { _, isChecked ->
                    onCheckedChange(isChecked)

                }
        }
    }

    /**
     * A null album is skipped. Otherwise it is appended to the inherited albums list.
     */
    private fun setAlbum(album: Album?) {
        if (album != null) {
            albums.add(album)
        }
    }


    /**
     * Runs only with a response that has a track_list. It rebuilds list and adapter from scratch,
     * marks the playing episode, and binds rv_child.
     */
    private fun setTrackList(album: Album?, response: DetailResponse?, idToOpen: Int) {
        if (response != null) {
            if (response.track_list != null) {
                list =
                    getPodcastItemsList(album, response, requireContext())

                // A new adapter is created on each call, replacing any earlier one held in the
                // adapter field.
                adapter = PodcastAdapter(activity as IBalPlayerActivity, this)
                list?.let { list -> adapter?.tracks = list }
                adapter?.tracks?.let { tracks ->
                    if ((activity as IBalPlayerActivity).activityBase.playerView.isPlaying
                        && (activity as IBalPlayerActivity).activityBase.playerView.podcast?.id == albumId
                    ) {
                        // The playing episode is marked only when this podcast is the one playing.
                        // podcastIndex points into the player's podcastItems, not into this
                        // reversed list, so the episode is found by id. A null podcastIndex means
                        // the first episode; an index past the end marks none.
                        val podcast = (activity as IBalPlayerActivity).activityBase.playerView.podcast
                        podcast?.podcastItems?.getOrNull(podcast.podcastIndex ?: 0)?.let { playing ->
                            tracks.find { it.id == playing.id }?.isCurrentPodcastItem = true
                        }
                    }
                }
                val linearLayoutManager = LinearLayoutManager(context)
                requireView().findViewById<RecyclerView>(R.id.rv_child).layoutManager =
                    linearLayoutManager
                // The divider is added only if the drawable resolves. If getDrawable returns null,
                // the list is shown without dividers.
                val verticalDecoration = ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.divider
                )?.let { divider ->
                    DividerItemDecoration(
                        context,
                        DividerItemDecoration.VERTICAL
                    ).apply {
                        setDrawable(divider)
                    }

                }
                if (verticalDecoration != null) {
                    requireView().findViewById<RecyclerView>(R.id.rv_child)
                        .addItemDecoration(
                            verticalDecoration
                        )
                }
                (requireView().findViewById<RecyclerView>(R.id.rv_child).itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
                    false
                requireView().findViewById<RecyclerView>(R.id.rv_child).adapter = adapter
                // Called after the adapter is bound, so the adapter already holds the tracks when
                // it looks for idToOpen. The value is 0 when no id was passed.
                adapter?.tryOpenId(idToOpen = idToOpen)
            }
        }
    }

    /**
     * When wasRemovedManually is set, one switch change is swallowed and the flag is cleared, so
     * that change neither downloads nor asks. Otherwise, checking the switch starts downloading
     * the current list. Unchecking it shows the removal dialog. In both cases the activity is told
     * about the new state right away, before the user answers the dialog.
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
            warningDialog(R.string.delete_downloads_title, R.string.delete_downloads_message)?.show()
            (activity as IBalPlayerActivity).activityBase.offlineSwitchCheckedChange(isChecked)
        }

    }


    /**
     * The OK button only dismisses the dialog, which shows fixed string resources.
     */
    private fun infoDialog(title: Int, message: Int): AlertDialog? {
        return AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }
            .create()
    }

    /**
     * Remove hides the download progress in both the fragment and the activity, then stops
     * downloads for albumName. Cancel re-checks the switch, which fires the listener again, so
     * onCheckedChange(true) restarts downloading for the list.
     */
    private fun warningDialog(title: Int, message: Int): AlertDialog? {
        return AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(R.string.remove) { dialog, _ ->
                requireView().findViewById<ProgressBar>(R.id.progressDownload).visibility =
                    View.INVISIBLE
                (activity as IBalPlayerActivity).activityBase.setProgressDownloadVisibility(View.INVISIBLE)
                (activity as IBalPlayerActivity).activityBase.pantherPlayerService?.downloadManager?.stopDownloading(
                    albumName
                ) {
                    // The stop callback is posted to the main looper, so removeLocalFiles, which
                    // works on the adapter, runs on the UI thread whichever thread calls back.
                    Handler(Looper.getMainLooper()).post {
                        adapter?.removeLocalFiles()
                    }
                }
                dialog.dismiss()
            }
            .setNegativeButton(R.string.cancel) { dialog, _ ->
                requireView().findViewById<SwitchCompat>(R.id.offline_switch).isChecked = true
                (activity as IBalPlayerActivity).activityBase.offlineSwitchCheckedChange(true)
                dialog.dismiss()
            }
            .create()
    }

    /**
     * Does nothing when the fragment is detached or the list is empty. Otherwise it clears the
     * activity's wasErrorDialogShown flag and starts downloading the given tracks under albumId
     * and albumName.
     */
    private fun alreadyDownloadedCount(list: ArrayList<TrackListItem>) {
        if (context != null && list.isNotEmpty()) {
            (activity as IBalPlayerActivity).activityBase.wasErrorDialogShown = false
            (activity as IBalPlayerActivity).activityBase.pantherPlayerService?.downloadManager?.startDownloading(
                id = albumId,
                name = albumName,
                songs = list
            )
        }
    }

    /**
     * Builds the episode list without touching any view, so it needs only a Context for
     * PodcastHelper.
     */
    companion object {
        // Episodes in reverse schedule order, with their saved playback progress
        fun getPodcastItemsList(
            album: Album?,
            detailResponse: DetailResponse?,
            context: Context
        ): ArrayList<TrackListItem> {
            val list = arrayListOf<TrackListItem>()
            // The result is empty when track_list or track_schedule is null.
            detailResponse?.track_list?.let { trackList ->
                val podcastHelper = PodcastHelper(context)
                // Example: track_list ids 1,2,3 and schedule tracks [3,1,9]. Reversed, this
                // becomes [9,1,3]; 9 has no track and is skipped, giving [item1, item3]. A track
                // listed twice in the schedule is added twice.
                detailResponse.track_schedule?.reversed()?.forEach { schedule ->
                    trackList.find { it.id == schedule?.track }?.also { item ->
                        item.progress = podcastHelper.getProgress(item.id ?: 0) ?: 0L
                        // Without an album, mode, albumId and albumName keep whatever values the
                        // item already has. A null album mode becomes "playlist".
                        album?.let {
                            item.mode = it.mode ?: "playlist"
                            item.albumId = it.id
                            item.albumName = it.name
                        }
                        list.add(item)
                    }
                }
            }
            // Returns a new ArrayList holding the same items in the same order.
            return ArrayList(list)
        }
    }
    override fun onItemClick(
        item: DisplayHighlight,
        autoPlay: Boolean, openDetail: Boolean
    ) {
    }

    override fun onSocialClick(displayHighlight: DisplaySocial) {

    }

    override fun onMainClick(displayHighlight: DisplayHighlight) {

    }

    override fun onLegalClick(displayHighlight: DisplayHighlight) {

    }

    /**
     * Looks the highlight's articleId up among the already loaded articles. A match is opened on
     * the main dispatcher through GlobalScope. When no match exists, or detailResponse is null,
     * loadAndOpenArticle is called instead, with -1 when articleId is null.
     */
    override fun onSocialClick(displayHighlight: DisplayHighlight) {
        detailResponse?.let {
            it.articles?.firstOrNull{item -> item.id == displayHighlight.articleId}?.let {article ->
                GlobalScope.launch(Dispatchers.Main) {
                    ArticleNavigator.openArticle(
                        article = article,
                        context = requireContext()
                    )
                }

            }?: ArticleNavigator.loadAndOpenArticle(
                context = requireContext(),
                displayArticleId = displayHighlight.articleId ?: -1
            )
        }?:
        ArticleNavigator.loadAndOpenArticle(
            context = requireContext(),
            displayArticleId = displayHighlight.articleId ?: -1
        )
    }

}
