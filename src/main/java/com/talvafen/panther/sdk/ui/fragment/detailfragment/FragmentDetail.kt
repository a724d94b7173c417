/*
 * Shows one album's detail screen and drives the shared player from it. onCreateView reads the
 * album and its flags from the arguments, and showed builds the view model, the toolbar and the
 * offline switch. setContent then hands the album to the player service in one of three ways: as a
 * live channel, as a podcast or DJ mix, or as a playlist whose LiveData observers fill the track
 * list. onResume requests the songs again and syncs the offline switch; onPause undoes its app bar
 * listener and cancels coroutines. Player events from outside only take effect when their album id
 * equals albumId.
 */
package com.talvafen.panther.sdk.ui.fragment.detailfragment

import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talvafen.panther.sdk.BalTheme
import com.talvafen.panther.sdk.R
import com.talvafen.panther.sdk.TrackTimeCalculator
import com.talvafen.panther.sdk.api.pojo.response.playlistdetail.DetailResponse
import com.talvafen.panther.sdk.api.pojo.response.playlistdetail.TrackListItem
import com.talvafen.panther.sdk.commons.extensions.playlistCover
import com.talvafen.panther.sdk.commons.utils.BALDeviceUtils
import com.talvafen.panther.sdk.db.Album
import com.talvafen.panther.sdk.ui.activity.IBalPlayerActivity
import com.talvafen.panther.sdk.ui.adapter.TrackListAdapter
import com.talvafen.panther.sdk.ui.fragment.detailfragment.article.NewsArticlePagerAdapter
import com.talvafen.panther.sdk.ui.fragment.detailfragment.article.OnPageItemClickListener
import com.talvafen.panther.sdk.ui.fragment.newsfragment.NewsNavigator
import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

import java.util.ArrayList

import kotlin.coroutines.CoroutineContext
import kotlin.math.roundToInt

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

/**
 * Acts as the listener for track list clicks, app bar collapse offsets and article pager clicks.
 * Most methods reach the host through an `activity as IBalPlayerActivity` cast, so they expect to
 * be attached to an activity of that type.
 */
class FragmentDetail : FragmentDetailDownload(), TrackListAdapter.onItemClickListener,
    AppBarLayout.OnOffsetChangedListener, OnPageItemClickListener {

    /**
     * Comes from the "isAlreadyPlaying" argument. When true, showed skips setContent and only
     * expands the player sheet.
     */
    internal var isAlreadyPlaying: Boolean = false
    private var autoPlay: Boolean = false
    internal var hidePlayer: Boolean = false
    /**
     * Comes from the "outdated" argument. It is passed to setPlayLists once and then cleared, so
     * only the first song change after opening forwards true.
     */
    private var outdated = false
    /**
     * notifyAudioServiceToChangeSong reads this with !!, so it must be set before any song change.
     */
    var detailResponse: DetailResponse? = null
    internal var isPantherApp = false
    /**
     * Assigned in showed. onResume and every observer rely on it, so showed must run first.
     */
    internal lateinit var playListDetailVM: PlayListDetailVM
    /**
     * Set to true by onRadioButtonClick, set to false by onItemClick, and set to either by
     * onRadioStatusChanged. It decides whether a radio button press starts playback or toggles
     * pause.
     */
    var isRadioPlaying: Boolean = false
    /**
     * Comes from the "ignoreExpand" argument. When true, showed does not post the delayed player
     * expansion.
     */
    private var ignoreExpand: Boolean = false

    private var parentJob: CompletableJob = Job()
    /**
     * Properties initialise in declaration order, so parentJob must be declared above this line.
     * The coroutineContext getter has no backing field and can sit below. Cancelling parentJob's
     * children cancels everything launched through this scope.
     */
    internal val scope = CoroutineScope(coroutineContext)

    private val coroutineContext: CoroutineContext
        get() = parentJob + Dispatchers.IO

    /**
     * Does anything only while the player bottom sheet is expanded, and only when the switch
     * disagrees with the download manager's offline state for albumName. Programmatic assignments
     * in setContent and onResume set the switch to that same state, so they fall into neither
     * branch.
     */
    fun onCheckedChange(isChecked: Boolean) {
        val isPlayerExpanded =
            (activity as IBalPlayerActivity).activityBase.playerView.playerBehaviour.state == BottomSheetBehavior.STATE_EXPANDED
        if (isPlayerExpanded) {
            val isAvailableOffline =
                (activity as IBalPlayerActivity).activityBase.pantherPlayerService?.downloadManager?.isAvailableOffline(
                    albumName
                ) ?: false
            // Turning the switch on for an album that is not yet offline starts downloading the
            // current list, if there is one, and reports the change to the activity.
            if (isChecked && !isAvailableOffline) {
                list?.let { alreadyDownloadedCount(it) }
                (activity as IBalPlayerActivity).activityBase.offlineSwitchCheckedChange(isChecked)
            }
            // Turning the switch off for an offline album reports false at once. The dialog's
            // cancel button can set it back to true.
            if (!isChecked && isAvailableOffline) {
                val dialog: AlertDialog? = warningDialog(
                    R.string.remove_title,
                    R.string.remove_desc
                )
                dialog?.show()
                (activity as IBalPlayerActivity).activityBase.offlineSwitchCheckedChange(isChecked)
            }
        }
    }


    internal lateinit var  adapter:NewsArticlePagerAdapter

    internal lateinit var item: Album

    /**
     * A fresh creation runs the full setup. When the fragment is restored from saved state, it
     * calls BALDeviceUtils.restart on the activity instead and skips setup.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if(savedInstanceState==null) {
            showed()
        } else {
            activity?.let{
                BALDeviceUtils.restart(it)
            }
        }

    }

    /**
     * The arguments must carry an Album under "item", because the cast fails on anything else.
     * With no arguments at all, item stays uninitialised and its first read throws.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        arguments?.let {
            item = it.getSerializable("item") as Album
            albumId = item.id
            albumName = item.name
            isAlreadyPlaying = it.getBoolean("isAlreadyPlaying")
            hidePlayer = it.getBoolean("hidePlayer")
            outdated = it.getBoolean("outdated")
            autoPlay = it.getBoolean("autoPlay")
            ignoreExpand = it.getBoolean("ignoreExpand")
            // Stamps TrackTimeCalculator with this album's total playtime and the current time
            // before any view exists.
            setFirstElementCurrentTime(item.total_playtime)
        }
        return inflater.inflate(R.layout.layout_fragment_detail, container, false)
    }

    /**
     * Builds the screen in a fixed order: theme tweaks, view model, toolbar, switch listener, then
     * either the content or the player expansion.
     */
    private fun showed() {

        if(BalTheme.isLite){
            // In the lite theme, each child of the content group gets the divider colour on its
            // own R.id.view.
            val linearlay=requireView().findViewById<ViewGroup>(R.id.content)
            for(i in 0 until linearlay.childCount){
                val child=linearlay.getChildAt(i)
                child.findViewById<View>(R.id.view).setBackgroundResource(R.color.balDividerColor)
            }
        }


        // The provider is scoped to this fragment, so later calls within the fragment's life
        // return the same instance.
        playListDetailVM = ViewModelProvider(this).get(PlayListDetailVM::class.java)

        initToolbar()
        // The listener is attached before setContent assigns isChecked. That assignment therefore
        // fires onCheckedChange, which ignores it because the value matches the offline state.
        view!!.findViewById<SwitchCompat>(R.id.offline_switch).setOnCheckedChangeListener { _, isChecked ->
            onCheckedChange(
                isChecked
            )
        }

        if (!isAlreadyPlaying) {
            setContent()
            if(!ignoreExpand) {
                // The player is expanded 100 ms later on the current thread's looper, after view
                // setup has returned. hidePlayer is passed through. A list that has loaded by then
                // (its placeholder content hidden) has already started and expanded the player,
                // which this would empty again.
                Handler().postDelayed(
                    {
                        if (view?.findViewById<View>(R.id.content)?.visibility == View.VISIBLE)
                        (activity as IBalPlayerActivity).activityBase.expandPlayer(
                            true,
                            hidePlayer
                        )
                    }, 100
                )
            }
        } else {


            // An album that is already playing skips content loading. The sheet is only forced
            // open when it is not expanded and hidePlayer is false.
            if ((activity as IBalPlayerActivity).activityBase.playerView.playerBehaviour.state != BottomSheetBehavior.STATE_EXPANDED) {
                with((activity as IBalPlayerActivity).activityBase.playerView) {
                    if (!this@FragmentDetail.hidePlayer) {
                        playerBehaviour.state = BottomSheetBehavior.STATE_EXPANDED
                    }
                }
            }
        }


    }


    /**
     * Picks one of three setups. A non-empty livechannel_url makes the album the service's live
     * channel. A mode of "podcast" or "djmix" makes it the podcast album. Anything else is a
     * playlist, which gets the offline switch, the progress bar, the error, song and on-air
     * observers, and the header.
     */
    private fun setContent() {
        mTrackListAdapter = TrackListAdapter(
            context!!,
            this
        )

        // The live channel branch resets the service response and registers no observers, so no
        // track list loads here.
        if(item.livechannel_url.isNotEmpty()){

            (activity as IBalPlayerActivity?)?.let {
                it.activityBase.pantherPlayerService?.resetResponse()
                it.activityBase.pantherPlayerService?.liveChannelAlbum=item
            }

        } else if(item.mode == "podcast" || item.mode == "djmix" ) {

            (activity as IBalPlayerActivity?)?.let {
                it.activityBase.pantherPlayerService?.resetResponse()
                it.activityBase.pantherPlayerService?.podcastAlbum=item
            }

            // For podcasts and DJ mixes no track list is bound: the response rebuilds the
            // service's episode list and the player expands.
            val songObserver = PodcastSongObserver(this)

            playListDetailVM.songs.observe(viewLifecycleOwner, songObserver)

        } else {


            (activity as IBalPlayerActivity?)?.activityBase?.pantherPlayerService?.liveChannelAlbum = null
            // The download manager's offline state is looked up by albumName. A missing service or
            // manager counts as not offline.
            var isAvailableOffline =
                (activity as IBalPlayerActivity).activityBase.pantherPlayerService?.downloadManager?.isAvailableOffline(
                    albumName
                ) ?: false

            view!!.findViewById<SwitchCompat>(R.id.offline_switch).isChecked =
                isAvailableOffline
            (activity as IBalPlayerActivity).activityBase.playerView.setOfflineSwitchCheckedChange(isAvailableOffline)
            // For an offline album, progress is refreshed from its download. Otherwise the bar is
            // reset to max 0, hidden and set to 0, and each change is mirrored on the activity's
            // own progress bar.
            if (isAvailableOffline)
                updateProgress()
            else {

                view!!.findViewById<ProgressBar>(R.id.progressDownload).max = 0
                (activity as IBalPlayerActivity).activityBase.setProgressDownloadMax(view!!.findViewById<ProgressBar>(R.id.progressDownload).max)
                view!!.findViewById<ProgressBar>(R.id.progressDownload).visibility = View.INVISIBLE
                (activity as IBalPlayerActivity).activityBase.setProgressDownloadVisibility(View.INVISIBLE)
                updateDownloadProgress(0)
            }
            (activity as IBalPlayerActivity).activityBase.playerView.setDiscoverVisible(false)
            var favorites = (activity as IBalPlayerActivity).activityBase.showFavorites
            (activity as IBalPlayerActivity).activityBase.playerView.setShowFavorites(favorites)


            // Binds the track list, the play button and the article pager, and starts the radio.
            val songObserver = ContentSongObserver(this, isAvailableOffline)

            // Only acts while attached to an IBalPlayerActivity. It clears the service response,
            // shows the message as a short toast and puts the player view into its error state.
            playListDetailVM.error.observe(viewLifecycleOwner, Observer<String> { error ->

                if (activity != null && activity is IBalPlayerActivity ) {

                    (activity as IBalPlayerActivity).activityBase.pantherPlayerService?.resetResponse()
                    Toast.makeText(context, error, Toast.LENGTH_SHORT).show()
                    (activity as IBalPlayerActivity).activityBase.playerView.onError()
                }

            })

            playListDetailVM.songs.observe(viewLifecycleOwner, songObserver)


            // The current head loses its currentSong flag and the on-air song is inserted at index
            // 0. For example, a list of 10 becomes 11 (lastIndex 10), index 9 is then removed, and
            // the size is back to 10 with the old last entry kept. It expects at least one entry,
            // since it reads it[0].
            playListDetailVM.onAirSong.observe(viewLifecycleOwner, Observer { item ->

                item?.let {
                    list?.let {
                        it[0].currentSong = false
                        // The new song inherits whether offline playback is allowed from the
                        // switch's current state.
                        item.offline_playback_allowed =
                            view!!.findViewById<SwitchCompat>(R.id.offline_switch).isChecked
                        mTrackListAdapter?.notifyItemChanged(0)
                        it.add(0, item)

                        mTrackListAdapter?.notifyItemInserted(0)
                        mTrackListAdapter?.let {
                            it.updateCurrentPlayingSongIndex()
                        }
                        val lmanager =
                            view!!.findViewById<RecyclerView>(R.id.playlistRecyclerView).layoutManager as LinearLayoutManager
                        // Scrolls to the new top only when the first row was fully visible, so a
                        // user who has scrolled down is not pulled back.
                        if (lmanager.findFirstCompletelyVisibleItemPosition() == 0)
                            view!!.findViewById<RecyclerView>(R.id.playlistRecyclerView)
                                .smoothScrollToPosition(0)


                        // The on-air song was added on top, so one entry near the end is dropped
                        val removedIndex = it.lastIndex - 1
                        it.removeAt(removedIndex)
                        mTrackListAdapter?.notifyItemRemoved(removedIndex)

                        if (view!!.findViewById<SwitchCompat>(R.id.offline_switch).isChecked) {
                            if (item.local_file.isNullOrEmpty())
                                checkDownloadStatus(item)
                        }
                    }
                }

            })

            observeDownload()

            // Fills the collapsing header with the album's description, display name, calendar and
            // duration icons, and cover. The toolbar title repeats the display name.
            view!!.let {
                (it.findViewById<CollapsingToolbarLayout>(R.id.collapsing)).findViewById<TextView>(R.id.descriptionTV).text =
                    item.description

                (it.findViewById<CollapsingToolbarLayout>(R.id.collapsing)).findViewById<TextView>(R.id.titleTV).text =
                    item.name_display
                (it.findViewById<CollapsingToolbarLayout>(R.id.collapsing)).findViewById<TextView>(R.id.dateTV)
                    .setCompoundDrawables(
                        textViewDrawable(R.drawable.ic_calendar),
                        null,
                        null,
                        null
                    )

                (it.findViewById<CollapsingToolbarLayout>(R.id.collapsing)).findViewById<TextView>(R.id.intervalTV)
                    .setCompoundDrawables(
                        textViewDrawable(R.drawable.ic_duration),
                        null,
                        null,
                        null
                    )
                it.findViewById<TextView>(R.id.tbTitle).text = item.name_display




                // The lite theme gives the header dates and description full opacity and the theme
                // text colour, and uses the divider colour under the header.
                if (BalTheme.isLite) {
                    it.findViewById<View>(R.id.imageView2)
                        .setBackgroundResource(R.color.balBgPrimary)
                    val textColor = ContextCompat.getColor(requireContext(), R.color.balTextColor)
                    it.findViewById<CollapsingToolbarLayout>(R.id.collapsing).findViewById<TextView>(
                        R.id.dateTV
                    ).setTextColor(textColor);

                    it.findViewById<CollapsingToolbarLayout>(R.id.collapsing).findViewById<TextView>(
                        R.id.intervalTV
                    ).setTextColor(textColor)

                    it.findViewById<CollapsingToolbarLayout>(R.id.collapsing).findViewById<TextView>(R.id.descriptionTV)
                        .setTextColor(textColor);
                    it.findViewById<CollapsingToolbarLayout>(R.id.collapsing).findViewById<TextView>(R.id.dateTV).alpha =
                        1f
                    it.findViewById<CollapsingToolbarLayout>(R.id.collapsing).findViewById<TextView>(R.id.intervalTV).alpha =
                        1f
                    it.findViewById<CollapsingToolbarLayout>(R.id.collapsing).findViewById<TextView>(R.id.descriptionTV).alpha =
                        1f

                    val param =
                        (it.findViewById<CollapsingToolbarLayout>(R.id.collapsing).findViewById<TextView>(
                            R.id.titleTV
                        ).layoutParams) as ConstraintLayout.LayoutParams

                    // Keeps a quarter of the title's top margin and zeroes its other margins; for
                    // example, a top margin of 40 becomes 10.
                    param.setMargins(0, param.topMargin / 4, 0, 0)

                    it.findViewById<CollapsingToolbarLayout>(R.id.collapsing).findViewById<TextView>(
                        R.id.titleTV
                    ).layoutParams = param

                    it.findViewById<View>(R.id.header_divider)
                        .setBackgroundResource(R.color.balDividerColor)

                }
                // The cover goes through Glide with the playlistCover request extension into the
                // header background image.
                Glide.with(context!!).load(this.item.cover_image_url)
                    .playlistCover().into(
                        it.findViewById<CollapsingToolbarLayout>(R.id.collapsing).findViewById<ImageView>(
                            R.id.backgroundIV
                        )
                    )

                if(isAlreadyPlaying){
                    (activity as IBalPlayerActivity).activityBase.pantherPlayerService?.let {

                        mTrackListAdapter?.setListStartTime(it.listStartedAt)
                        mTrackListAdapter?.setPlaylistDuration(it.getDetailResponse()?.total_playtime!!)
                        playListDetailVM.songs.value = it.getDetailResponse()
                        mTrackListAdapter?.setCurrentPlayingSong(it.getCurrentPlayingIndex() )

                    }
                }


            }
        }
    }

    /**
     * Starts the radio, or toggles pause if it is already playing, and then expands the player,
     * honouring hidePlayer.
     */
    internal fun showPlayer() {
        onRadioButtonClick()
        (activity as IBalPlayerActivity).activityBase.expandPlayer(hidePlayer = hidePlayer)
    }

    /**
     * Events for other albums are ignored. For this album, the adapter moves its playing marker to
     * selectedSongIndex.
     */
    fun onTrackChanged(eventAlbumId: Int, selectedSongIndex: Int) {

        if (eventAlbumId == albumId) {
            mTrackListAdapter?.let {
                it.notifyTrackChanged(selectedSongIndex)
            }
        }
    }

    /**
     * Applies an on-air song pushed by the player, with the same steps as the onAirSong observer
     * in setContent. The head loses currentSong, the song is inserted at 0, and the entry at
     * lastIndex - 1 is removed. If the switch is on and the song has no local file, its download
     * is checked.
     */
    fun notifyChangesToSongAdapter(eventAlbumId: Int, onAirSong: TrackListItem) {
        if (eventAlbumId == albumId) {
            list?.let { list ->
                mTrackListAdapter?.let { adapter ->

                    list.get(0).currentSong = false
                    adapter.notifyItemChanged(0)

                    onAirSong.offline_playback_allowed =
                        view!!.findViewById<SwitchCompat>(R.id.offline_switch).isChecked
                    list.add(0, onAirSong)

                    adapter.notifyItemInserted(0)
                    adapter.updateCurrentPlayingSongIndex()
                    val lmanager =
                        view!!.findViewById<RecyclerView>(R.id.playlistRecyclerView).layoutManager as LinearLayoutManager
                    if (lmanager.findFirstCompletelyVisibleItemPosition() == 0)
                        view!!.findViewById<RecyclerView>(R.id.playlistRecyclerView)
                            .smoothScrollToPosition(0)
                    val removedIndex = list.lastIndex - 1
                    list.removeAt(removedIndex)
                    adapter.notifyItemRemoved(removedIndex)

                    if (view!!.findViewById<SwitchCompat>(R.id.offline_switch).isChecked) {
                        if (onAirSong.local_file.isNullOrEmpty())
                            checkDownloadStatus(onAirSong)
                    }
                }

            }
        }
    }


    /**
     * This is not the lifecycle onPause. It mirrors a pause state for this album onto the adapter,
     * and onto the radio button only while the radio is marked as playing.
     */
    fun onPause(eventAlbumId: Int, paused: Boolean) {
        if (eventAlbumId == albumId) {
            mTrackListAdapter?.notifyTrackPaused(paused)
            if (isRadioPlaying)
                radioButtonState(paused)
        }
    }

    /**
     * Records the radio status for this album and passes the inverted status to radioButtonState.
     */
    fun onRadioStatusChanged(eventAlbumId: Int, status: Boolean) {
        if (eventAlbumId == albumId) {
            if (status == true) {
                isRadioPlaying = true
            } else {
                isRadioPlaying = false
            }

            radioButtonState(!status)


        }
    }

    /**
     * Writes process-wide TrackTimeCalculator state. Later, unixTime - offsetFromUnix is taken as
     * the list start; for example, 1000000 - 30000 gives 970000.
     */
    private fun setFirstElementCurrentTime(totalPlaytime: Int) {
        TrackTimeCalculator.playlistDuration = totalPlaytime

        TrackTimeCalculator.unixTime = System.currentTimeMillis()
    }

    /**
     * Sizes an icon to 80% of dateTV's line height, rounded; a line height of 20 gives 16. The
     * bounds are set here because setCompoundDrawables uses a drawable's bounds as they are,
     * unlike the intrinsic-bounds variant.
     */
    private fun textViewDrawable(icon: Int): Drawable? {
        val drawable = ContextCompat.getDrawable(context!!, icon)
        val iconSize = (view!!.findViewById<CollapsingToolbarLayout>(R.id.collapsing).findViewById<TextView>(
            R.id.dateTV
        ).lineHeight * 0.8).roundToInt()
        drawable?.setBounds(0, 0, iconSize, iconSize)

        return drawable
    }


    /**
     * The toolbar's back arrow delegates to the activity's onBackPressed rather than popping this
     * fragment directly.
     */
    private fun initToolbar() {
        setHasOptionsMenu(true)

        view!!.findViewById<Toolbar>(R.id.toolbar)
            .setNavigationIcon(R.drawable.ic_chevron_left)

        view!!.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            (activity as IBalPlayerActivity).activityBase.onBackPressed()
        }


    }

    /**
     * Hands the song change to the service only once a list has loaded.
     */
    private fun changeSong(selectedSongIndex: Int) {

        list?.let {
            notifyAudioServiceToChangeSong(selectedSongIndex)
        }
    }


    /**
     * The order matters here. The album is recorded as recent, the service gets the sorted list,
     * response, offline flag, list start time, previous on-air song and outdated flag, and
     * outdated is cleared. Only then does playback start at selectedSongIndex, and finally the
     * view model's on-air polling stops.
     */
    internal fun notifyAudioServiceToChangeSong(selectedSongIndex: Int) {
        activity?.let {
            val listStartedAt =
                TrackTimeCalculator.unixTime - TrackTimeCalculator.offsetFromUnix
            (activity as IBalPlayerActivity).activityBase.pantherPlayerService?.addRecentAlbum(
                item,
                "playlist"
            )
            (activity as IBalPlayerActivity).activityBase.pantherPlayerService?.setPlayLists(
                playListDetailVM.helper.sortedList,
                detailResponse!!,
                view!!.findViewById<SwitchCompat>(R.id.offline_switch).isChecked,
                listStartedAt,
                playListDetailVM.helper.prevOnAirSong,
                outdated
            )
            outdated=false
            (activity as IBalPlayerActivity).activityBase.pantherPlayerService?.playRadio(
                selectedSongIndex,
                albumId
            )
            playListDetailVM.stopOnAirPolling()
        }
    }


    /**
     * Tapping a track while the radio plays passes the current radio state to the button and tells
     * the service the radio is off, before switching to the tapped song.
     */
    override fun onItemClick(selectedSongIndex: Int) {
        if (isRadioPlaying) {
            radioButtonState(isRadioPlaying)
            isRadioPlaying = false
            (activity as IBalPlayerActivity).activityBase.pantherPlayerService?.setRadioStatus(
                isRadioPlaying
            )
        }
        changeSong(selectedSongIndex)
    }

    /**
     * Opens the news screen for the tapped article. The article pager adapter must already be
     * initialised, since it is lateinit.
     */
    override fun onPageItemClick(position: Int) {
        NewsNavigator.showNewsFragment(
            activity,
            adapter.articles.get(position).image_url,
            adapter.articles.get(position).content,
            adapter.articles.get(position).title
        )
    }

    /**
     * Registers the app bar listener, which onPause removes, and restamps the timing so the
     * adapter's start time and duration are current. It then asks the view model for songs:
     * playlists always, podcasts and DJ mixes only when the album has no podcastItems yet, with a
     * third argument of false.
     */
    override fun onResume() {
        super.onResume()
        val appBarLayout = view!!.findViewById<AppBarLayout>(R.id.appbar)
        appBarLayout.addOnOffsetChangedListener(this)
        setFirstElementCurrentTime(item.total_playtime)
        mTrackListAdapter?.setListStartTime(
            TrackTimeCalculator.unixTime - TrackTimeCalculator.offsetFromUnix
        )
        mTrackListAdapter?.setPlaylistDuration(item.total_playtime)

        val isAvailableOffline =
            (activity as IBalPlayerActivity).activityBase.pantherPlayerService?.downloadManager?.isAvailableOffline(
                albumName
            ) ?: false

        if(item.mode == "podcast" || item.mode == "djmix") {
            if(item.podcastItems.isEmpty()) playListDetailVM.getSongs(
                item,
                isAvailableOffline,
                false
            )
        } else {
            playListDetailVM.getSongs(
                item,
                isAvailableOffline
            )
        }
            (activity as IBalPlayerActivity).activityBase.pantherPlayerService?.let { playerService ->
                playerService.downloadManager?.let { downloadManager ->
                    var isAvailableOffline =
                        downloadManager.isAvailableOffline(albumName)
                    // Re-syncs the switch and the player view with the download manager. This
                    // assignment also fires onCheckedChange, which does nothing because the value
                    // matches.
                    view!!.findViewById<SwitchCompat>(R.id.offline_switch).isChecked =
                        isAvailableOffline

                    (activity as IBalPlayerActivity).activityBase.playerView.setOfflineSwitchCheckedChange(
                        isAvailableOffline
                    )

                    // An empty list here only marks the adapter's tracks as available offline; it
                    // starts no download.
                    if (isAvailableOffline)
                        alreadyDownloadedCount(arrayListOf())
                }
            }

    }

    /**
     * Paired with onResume: the offset listener is removed so collapse events stop reaching a
     * paused fragment.
     */
    override fun onPause() {
        super.onPause()

        val appBarLayout = view!!.findViewById<AppBarLayout>(R.id.appbar)
        appBarLayout.removeOnOffsetChangedListener(this)
        // Cancelling the job's children stops any download check still running in scope; the job
        // itself stays active, so checks launched after onResume run.
        parentJob.cancelChildren()
    }

    /**
     * In the lite theme, the back arrow swaps at half the scroll range. With a range of 300,
     * collapsing less than 150 uses ic_chevron_left, more than 150 uses the lite icon, and exactly
     * 150 leaves the icon as it is.
     */
    override fun onOffsetChanged(appBar: AppBarLayout?, verticalOffset: Int) {
        appBar?.let {


            // AppBarLayout reports the offset as zero or negative, so -verticalOffset is how far
            // the bar has collapsed. With a range of 300, an offset of -300 means fully collapsed
            // and the toolbar title is shown, whether it was INVISIBLE or GONE. Any smaller
            // collapse hides a visible title.
            if (it.getTotalScrollRange() == -verticalOffset) {
                if (view!!.findViewById<TextView>(R.id.tbTitle).getVisibility() != View.GONE) {
                    if (view!!.findViewById<TextView>(R.id.tbTitle).getVisibility() == View.INVISIBLE) {
                        view!!.findViewById<TextView>(R.id.tbTitle).setVisibility(View.VISIBLE)
                    }
                } else view!!.findViewById<TextView>(R.id.tbTitle).setVisibility(View.VISIBLE)
            } else if (-verticalOffset < appBar.totalScrollRange) {
                if (view!!.findViewById<TextView>(R.id.tbTitle).getVisibility() == View.VISIBLE) {
                    view!!.findViewById<TextView>(R.id.tbTitle).setVisibility(View.INVISIBLE)
                }
            }

            if (BalTheme.isLite && -verticalOffset < appBar.totalScrollRange / 2) {
                view!!.findViewById<Toolbar>(R.id.toolbar)
                    .setNavigationIcon(R.drawable.ic_chevron_left)
            } else if (BalTheme.isLite && -verticalOffset > appBar.totalScrollRange / 2) {
                view!!.findViewById<Toolbar>(R.id.toolbar)
                    .setNavigationIcon(R.drawable.ic_chevron_left_lite)
            }


        }


    }

    /**
     * Builds, but does not show, the confirmation for removing offline availability. The caller
     * shows it.
     */
    private fun warningDialog(title: Int, message: Int): AlertDialog? {

        // The positive button clears the offline marks, hides the progress bar and stops
        // downloading under name, which matches albumName. The negative button puts the
        // switch back on. That fires onCheckedChange with true, which starts a download only if
        // the album no longer reports as available offline.
        return AlertDialog.Builder(context).setTitle(title)
            .setMessage(message)
            .setPositiveButton(
                R.string.remove,
                DialogInterface.OnClickListener { dialog: DialogInterface, which: Int ->
                    mTrackListAdapter?.activateOfflineAvailability(false)
                    view!!.findViewById<ProgressBar>(R.id.progressDownload).visibility = View.INVISIBLE
                    (activity as IBalPlayerActivity).activityBase.setProgressDownloadVisibility(View.INVISIBLE)

                    (activity as IBalPlayerActivity).activityBase.pantherPlayerService?.downloadManager?.stopDownloading(
                        item.name
                    )
                    dialog.dismiss()
                }).setNegativeButton(R.string.cancel,
                DialogInterface.OnClickListener { dialog: DialogInterface, which: Int ->

                    view!!.findViewById<SwitchCompat>(R.id.offline_switch).isChecked = true
                    (activity as IBalPlayerActivity).activityBase.offlineSwitchCheckedChange(true)
                    dialog.dismiss()
                })
            .create()
    }

    /**
     * Does nothing once detached. Otherwise it always marks the adapter's tracks as
     * offline-enabled, and only a non-empty list clears the activity's error-dialog flag and
     * starts downloading those songs under albumId and albumName.
     */
    internal fun alreadyDownloadedCount(songs: ArrayList<TrackListItem>) {

        context?.let {
            mTrackListAdapter?.activateOfflineAvailability(true)
            if(songs.isNotEmpty()) {
                (activity as IBalPlayerActivity).activityBase.wasErrorDialogShown=false
                (activity as IBalPlayerActivity).activityBase.pantherPlayerService?.downloadManager?.let {
                    it.startDownloading(albumId, albumName, songs)
                }
            }
        }
    }

    /**
     * Runs on the IO dispatcher through scope, so onPause cancels it. The safe cast lets a
     * detached fragment skip queueing instead of throwing.
     */
    private fun checkDownloadStatus(song: TrackListItem) {
        context?.let {
            scope.launch {
                DownloadStatusChecker(it, this@FragmentDetail, song).checkDownloadStatus()
                // Queue the song for download when it has no local file yet
                if (song.local_file.isNullOrEmpty()) (activity as? IBalPlayerActivity)?.activityBase?.pantherPlayerService?.downloadManager
                    ?.startDownloading(albumId, albumName, arrayListOf(song))
            }
        }

    }


    /**
     * The first press marks the radio on in the service and starts the list from index 0. Later
     * presses only pause or resume the service.
     */
    internal fun onRadioButtonClick() {

        if (!isRadioPlaying) {
            isRadioPlaying = true
            (activity as IBalPlayerActivity).activityBase.pantherPlayerService?.setRadioStatus(
                isRadioPlaying
            )
            notifyAudioServiceToChangeSong(0)
        } else {
            (activity as IBalPlayerActivity).activityBase.pantherPlayerService?.let {
                if (it.isPaused()) {
                    it.resume()
                } else {
                    it.pause()
                }
            }

        }


    }

    internal fun radioButtonState(isPlaying: Boolean) {
    }

    /**
     * Lets the activity drive the switch. The listener attached in showed then routes the new
     * value through onCheckedChange.
     */
    fun offlineSwitchCheckedChange(isChecked: Boolean) {
        view!!.findViewById<SwitchCompat>(R.id.offline_switch).isChecked = isChecked
    }


}
