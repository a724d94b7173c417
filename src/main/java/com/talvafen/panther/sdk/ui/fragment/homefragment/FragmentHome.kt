/*
 * Shows the home screen: it watches the timeline from PlayListVM, filters its sections, adds
 * sponsor and social sections, sizes the list and binds a HomeNewAdapter, then opens any media the
 * host activity asked for. Each adapter click goes through onHighlightClick to
 * HighlightClickHelper, except social links, which open a URL, and person links, which open an
 * article. EventBus registration spans onCreate to onDestroy and delivers HomeShown and
 * FavoriteRecentEvent on the main thread. The app bar offset listener is added in onResume and
 * removed in onPause, and it animates the header views while it is attached.
 */
package com.talvafen.panther.sdk.ui.fragment.homefragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.talvafen.panther.sdk.BalPlayer
import com.talvafen.panther.sdk.OnRefreshListener
import com.talvafen.panther.sdk.R
import com.talvafen.panther.sdk.api.pojo.response.timeline.DisplayHighlight
import com.talvafen.panther.sdk.api.pojo.response.timeline.DisplaySocial
import com.talvafen.panther.sdk.api.pojo.response.timeline.Highlight
import com.talvafen.panther.sdk.api.pojo.response.timeline.Section
import com.talvafen.panther.sdk.api.pojo.response.timeline.SectionTypes
import com.talvafen.panther.sdk.commons.ui.fragment.BALBaseFragment
import com.talvafen.panther.sdk.commons.utils.SectionUtils
import com.talvafen.panther.sdk.db.Album
import com.talvafen.panther.sdk.db.FavoritesDb
import com.talvafen.panther.sdk.db.TimeLine
import com.talvafen.panther.sdk.feature.favorites.FavoriteRecentEvent
import com.talvafen.panther.sdk.feature.favorites.FavoritesNavigator
import com.talvafen.panther.sdk.ui.activity.IBalPlayerActivity
import com.talvafen.panther.sdk.ui.adapter.home.HomeNewAdapter
import com.talvafen.panther.sdk.ui.adapter.home.OnItemClickListener
import com.talvafen.panther.sdk.ui.adapter.home.OnSectionItemClickListener
import com.talvafen.panther.sdk.ui.adapter.home.adapter.HighlightAdapter
import com.talvafen.panther.sdk.ui.adapter.home.adapter.LegalAdapter
import com.talvafen.panther.sdk.ui.adapter.home.adapter.MainAdapter
import com.talvafen.panther.sdk.ui.adapter.home.adapter.SocialAdapter
import com.talvafen.panther.sdk.ui.fragment.detailfragment.PlayListDetailVM
import com.talvafen.panther.sdk.ui.fragment.podcastFragment.ArticleNavigator
import com.talvafen.panther.sdk.ui.fragment.podcastFragment.podcastFragmentDetails.PersonsAdapter
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

import java.text.ParsePosition
import java.text.SimpleDateFormat

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FragmentHome : BALBaseFragment(), OnItemClickListener, OnSectionItemClickListener, OnRefreshListener,
    SwipeRefreshLayout.OnRefreshListener, AppBarLayout.OnOffsetChangedListener, HighlightAdapter.OnHighlightItemClickListener,
    LegalAdapter.OnLegalItemClickListener, MainAdapter.OnMainItemClickListener, SocialAdapter.OnSocialItemClickListener,
    PersonsAdapter.OnSocialItemClickListener {

    /**
     * Assigned in subscribeLiveEvents, so onRefresh and onHomeShown depend on configureView having
     * run first.
     */
    lateinit var playListVM: PlayListVM
    lateinit var playListDetailVM: PlayListDetailVM
    /**
     * Created on the first timeline emission and updated in place on later ones, so scroll state
     * and click listeners live on one adapter instance.
     */
    var homeAdapter: HomeNewAdapter? = null
    /**
     * Null until the first non-null timeline arrives. Media opening, album lookup, revision
     * updates, recents refresh and click handling all read it, and each of them does nothing or
     * passes null while it is unset.
     */
    internal var timeLine: TimeLine? = null

    /**
     * Basic Fragment methods
     */

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.layout_home_fragment_anim_ab, container, false)
    }

    override fun configureView() {
        super.configureView()
        // Both progress offsets are shifted by half the toolbar height. For example, a 112 px
        // toolbar moves the start to 56 px and adds 56 px to the existing end offset, so the
        // spinner is not hidden under the header.
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setProgressViewOffset(
            true, requireContext().resources.getDimensionPixelSize(
                R.dimen.toolbarHeight
            ) / 2, requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).progressViewEndOffset + requireContext().resources.getDimensionPixelSize(
                R.dimen.toolbarHeight
            ) / 2
        )
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(this)
        subscribeLiveEvents()
        // The header, logo and action buttons are only set up in this branch; otherwise they keep
        // the state the layout gives them.
        if (BalPlayer.shouldShowLogoOnHome) {
            requireView().findViewById<ImageView>(R.id.shadowIV).visibility = View.INVISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.header).visibility = View.VISIBLE
            if (resources.getBoolean(R.bool.lite_theme_activated)) {
                requireView().findViewById<ImageView>(R.id.logoIV).setImageResource(R.drawable.ic_bal_home_icon_black)
            }

            // The host activity must implement IBalPlayerActivity; any other activity makes these
            // casts throw ClassCastException.
            val leftAction = (activity as IBalPlayerActivity).activityBase.leftActionItem
            val rightAction = (activity as IBalPlayerActivity).activityBase.rightActionItem
            val showFavorites = (activity as IBalPlayerActivity).activityBase.showFavorites

            // The left button is shown only when the activity supplies an action, and it takes
            // that action's image and handler.
            requireView().findViewById<AppCompatImageView>(R.id.leftAction).visibility = if (leftAction != null) {
                requireView().findViewById<AppCompatImageView>(R.id.leftAction).setImageResource(leftAction.image)
                requireView().findViewById<AppCompatImageView>(R.id.leftAction).setOnClickListener {
                    leftAction.actionHandler.action()
                }
                View.VISIBLE
            } else {
                View.GONE
            }
            // Precedence for the right button: an explicit rightAction wins, then the favorites
            // heart (which also refreshes the recent-favorites dot), otherwise the button is
            // hidden.
            requireView().findViewById<AppCompatImageView>(R.id.rightAction).visibility = if (rightAction != null) {
                requireView().findViewById<AppCompatImageView>(R.id.rightAction).setImageResource(rightAction.image)
                requireView().findViewById<AppCompatImageView>(R.id.rightAction).setOnClickListener {
                    rightAction.actionHandler.action()
                }
                View.VISIBLE
            } else if (showFavorites) {
                checkFavoritesAlert()
                requireView().findViewById<AppCompatImageView>(R.id.rightAction).setImageResource(R.drawable.ic_heart_filled)
                requireView().findViewById<AppCompatImageView>(R.id.rightAction).setOnClickListener {
                    FavoritesNavigator.showFavoritesFragment(activity)
                }
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    private fun checkFavoritesAlert() {
        // With no context nothing is checked. The database is read on IO and the alert visibility
        // is set on Main, if the view is still there by then.
        context?.let { nnCtx ->
            GlobalScope.launch(Dispatchers.IO) {
                val db = FavoritesDb.getDatabase(nnCtx)
                val recentFavorites = db.getFavoritesDao().getRecentFavorites()

                GlobalScope.launch(Dispatchers.Main) {
                    view?.findViewById<View>(R.id.recentFavoritesAlert)?.visibility =
                        if (recentFavorites.isEmpty()) View.GONE else View.VISIBLE
                }
            }
        }
    }

    private fun subscribeLiveEvents() {
        // ViewModelProvider(this) scopes both view models to this fragment, so repeated calls
        // return the same instances for its lifetime.
        playListVM = ViewModelProvider(this).get(PlayListVM::class.java)
        playListDetailVM = ViewModelProvider(this).get(PlayListDetailVM::class.java)
        // The spinner stays visible until the first non-null timeline arrives; the error observer
        // below does not hide it.
        requireView().findViewById<ProgressBar>(R.id.loadingSpinner).visibility = View.VISIBLE

        val socialLinks = (activity as IBalPlayerActivity).activityBase.socialLinks
        val sponsorImage = (activity as IBalPlayerActivity).activityBase.sponsorImage
        val sponsorUrl = (activity as IBalPlayerActivity).activityBase.sponsorUrl

        // Bound to viewLifecycleOwner, so emissions stop once the view is destroyed. Null
        // emissions are ignored.
        playListVM.timeLine.observe(viewLifecycleOwner, Observer { it ->
            if (it != null) {
                hideRefreshView()
                requireView().findViewById<ProgressBar>(R.id.loadingSpinner).visibility = View.GONE
                // Only the first timeline in the emitted list is used; an empty list makes this
                // index access throw.
                timeLine = it.toMutableList()[0]
                val socialItems = mutableListOf<DisplaySocial>()
                // A null socialLinks gives an empty list. These items reach the adapter only when
                // it is first built, because updateAdapter does not take them.
                socialLinks?.forEach {
                    socialItems.add(DisplaySocial(it.net.iconRes, it.link))
                }
                val sections = mutableListOf<Section>()
                timeLine?.let {
                    it.sections?.forEach { s ->
                        var shouldAdd = false
                        // Recently-played is kept even when it is empty, because onHomeShown fills
                        // it later. Every other section needs a non-null, non-empty items list. A
                        // null sections list yields no sections.
                        if (s.type == "recently-played") {
                            shouldAdd = true
                        } else if (s.items != null && s.items?.size != 0) {
                            shouldAdd = true
                        }

                        if (shouldAdd) sections.add(s)
                    }
                }
                //put the sponsor section before main-menu and the social section before legal-menu, if they exist
                var sectionToBeLookedFor = sections.firstOrNull {
                    it.type == "main-menu"
                }
                // Inserting at main-menu's index pushes main-menu down one place. For example, [a,
                // main-menu, legal-menu] becomes [a, sponsor, main-menu, legal-menu]. A null or
                // zero sponsorImage skips the insert.
                if (sectionToBeLookedFor != null && (sponsorImage != null && sponsorImage != 0)) {
                    sections.add(
                        sections.indexOf(sectionToBeLookedFor),
                        Section(type = "sponsor")
                    )
                }
                // The lookup runs again after the sponsor insert, so the index is taken from the
                // updated list. Continuing the example, the result is [a, sponsor, main-menu,
                // social, legal-menu].
                sectionToBeLookedFor = sections.firstOrNull {
                    it.type == "legal-menu"
                }
                // The social section is added whenever a legal menu exists, even if socialItems is
                // empty.
                if (sectionToBeLookedFor != null) {
                    sections.add(
                        sections.indexOf(sectionToBeLookedFor),
                        Section(type = "social")
                    )
                }

                val params = requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).layoutParams as ViewGroup.MarginLayoutParams
                // When the first section is a super highlight, the list sits under the taller
                // header with no top padding. Otherwise it uses the section header margin, and the
                // padding is re-set to its current values, so it is left unchanged.
                if (sections.isNotEmpty() && SectionUtils.getType(sections[0].type) == SectionTypes.SUPER_HIGHLIGHT_TYPE) {
                    params.setMargins(0, resources.getDimensionPixelSize(R.dimen.toolbarHeightSuperHighlight), 0, 0)
                    requireView().findViewById<RecyclerView>(R.id.playlistRecyclerView).setPadding(
                        requireView().findViewById<RecyclerView>(R.id.playlistRecyclerView).paddingLeft, 0,
                        requireView().findViewById<RecyclerView>(R.id.playlistRecyclerView).paddingRight,
                        requireView().findViewById<RecyclerView>(R.id.playlistRecyclerView).paddingBottom
                    )
                } else {
                    params.setMargins(0, resources.getDimensionPixelSize(R.dimen.toolbarHeightSection), 0, 0)
                    requireView().findViewById<RecyclerView>(R.id.playlistRecyclerView).setPadding(
                        requireView().findViewById<RecyclerView>(R.id.playlistRecyclerView).paddingLeft,
                        requireView().findViewById<RecyclerView>(R.id.playlistRecyclerView).paddingTop,
                        requireView().findViewById<RecyclerView>(R.id.playlistRecyclerView).paddingRight,
                        requireView().findViewById<RecyclerView>(R.id.playlistRecyclerView).paddingBottom
                    )
                }

                // The margins were changed on the existing layout params object without calling
                // setLayoutParams, so a layout pass is requested explicitly.
                requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).requestLayout()

                // This fragment is passed as all five listeners. Sponsor, social items and the
                // final flag are fixed at construction; later timelines replace only the sections,
                // the timeline, and the legal and main lists.
                timeLine?.let { timeline ->
                    if (homeAdapter != null) {
                        homeAdapter!!.updateAdapter(sections, timeline, timeline.displayLegal, timeline.displayMain)
                    } else homeAdapter = HomeNewAdapter(
                        activity,
                        sections, timeline, socialItems, sponsorImage, sponsorUrl, timeline.displayLegal,
                        timeline.displayMain, requireContext(), this, this, this, this, this, true
                    )
                }
                // A new layout manager is created and the adapter is re-attached on every timeline
                // emission.
                val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                requireView().findViewById<RecyclerView>(R.id.playlistRecyclerView).layoutManager = layoutManager
                requireView().findViewById<RecyclerView>(R.id.playlistRecyclerView).adapter = homeAdapter

                // Runs after each timeline, so a pending open request is served as soon as data
                // exists.
                findMediaToOpen()
            }
        })

        // Only the pull-to-refresh indicator is cleared; the text comes from the view model and is
        // shown as a long toast.
        playListVM.error.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                hideRefreshView()
                Toast.makeText(context, it, Toast.LENGTH_LONG).show()
            }
        })
    }


    /**
     * Reads the pending open request from the activity. It needs a timeline, a positive album id
     * and a non-empty type. It is called after each timeline emission and 300 ms after each
     * resume.
     */
    private fun findMediaToOpen() {
        (activity as? IBalPlayerActivity)?.let {
            val trackIdToOpen = it.activityBase.trackIdToOpen
            var idToOpen = it.activityBase.albumIdToOpen
            val typeToOpen = it.activityBase.trackTypeToOpen
            if (timeLine != null) {
                if (idToOpen != null && idToOpen > 0 && typeToOpen != null && typeToOpen.isNotEmpty()) {
                     // The request is wrapped as one Highlight and run through
                     // HighlightListHelper.sortHighlights against the current timeline. If that
                     // yields nothing, the ids are not reset and a later call tries again.
                     timeLine?.let {currentTimeLine ->
                         val highlights = HighlightListHelper.sortHighlights(
                             requireContext(),
                             listOf(Highlight("", typeToOpen, idToOpen, "", "")),
                             currentTimeLine
                         )
                         val displayHighlight = highlights.firstOrNull()
                         displayHighlight?.let { hl ->
                             if (it.activityBase.playerView.playerBehaviour.state == BottomSheetBehavior.STATE_EXPANDED) {
                                 it.activityBase.playerView.playerBehaviour.state = BottomSheetBehavior.STATE_COLLAPSED
                             }
                             // A positive track id is passed as idToOpen so that specific track is
                             // targeted inside the highlight; otherwise only the highlight is
                             // opened.
                             if(trackIdToOpen != null && trackIdToOpen > 0 ) {
                                 onHighlightClick(hl, idToOpen = trackIdToOpen)
                             } else {
                                 onHighlightClick(hl)
                             }
                             // Clears the pending ids so the same request is not opened again on
                             // the next emission or resume.
                             it.activityBase.resetIdsToOpen()
                         }
                     }
                }
            }
        }
    }

    /**
     * Helper methods
     */
    private fun hideRefreshView() {
        // The indicator is cleared only while it is running, so calling this when no refresh is
        // active has no effect.
        if (requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
        }
    }

    /**
     * Album revision handling
     */

    fun openSpecifiedAlbum(id: Int) {
        // Opens the first display album with the given id; nothing happens if the timeline is
        // unset or no album matches.
        timeLine?.displayAlbums?.firstOrNull { it.id == id }?.let { onItemClick(it) }
    }


    override fun onItemClick(item: Album) {
        FragmentNavigator.openDetailScreen(activity, item)
    }

    /**
     * Marks a playlist, and its display album, as outdated when the new revision is strictly later
     * than the stored one. A null id, no timeline or no matching playlist does nothing. Equal
     * times set the flag to false, so an older flag is cleared.
     */
    fun updateRevisionStatus(playlistId: Int?, revision: String?) {
        playlistId?.let {
            // When several playlists share the id, the last one is used; the display album is
            // matched the same way below.
            timeLine?.playlists?.lastOrNull { pl -> pl.id == playlistId }?.let { pl ->
                val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS")
                val dateFormatAlt = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSS")

                // Each revision is parsed with the pattern matching its separator: the 'T' form if
                // it contains 'T', otherwise the space form. Fractional seconds are cut to their
                // first three digits, the milliseconds. A missing or unreadable revision leaves
                // the flags unchanged.
                val oldDate = if (pl.revision != null && pl.revision!!.contains("T"))
                    dateFormatAlt.parse(pl.revision!!.take(23), ParsePosition(0))
                else
                    dateFormat.parse(pl.revision.orEmpty().take(23), ParsePosition(0))
                val newDate = if (revision != null && revision.contains("T"))
                    dateFormatAlt.parse(revision.take(23), ParsePosition(0))
                else
                    dateFormat.parse(revision.orEmpty().take(23), ParsePosition(0))
                // return@let leaves only the inner let, so nothing is written when either revision
                // cannot be parsed.
                if (oldDate == null || newDate == null) return@let

                val isOutdated = newDate.after(oldDate)

                pl.let { playList ->
                    playList.outdated = isOutdated
                    // The display album is looked up with the playlist id, which relies on albums
                    // and playlists sharing ids.
                    timeLine?.displayAlbums?.lastOrNull { it.id == playlistId }?.let { album ->
                        album.outdated = isOutdated
                    }
                }
            }
        }
    }

    /**
     * Misc
     */

    override fun onResume() {
        super.onResume()
        // Added here and removed in onPause, so header animations only run while the fragment is
        // resumed.
        requireView().findViewById<AppBarLayout>(R.id.appbar).addOnOffsetChangedListener(this)

        // Handler() binds to the current thread's looper. The short delay runs findMediaToOpen
        // after resume, in addition to the call made on each timeline emission.
        Handler().postDelayed({ findMediaToOpen() }, 300)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered for the whole fragment lifetime, including periods without a view, so the
        // handlers below treat the view and adapter as optional.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Loads recently played items on IO for the current timeline, then on Main writes them into
     * every recently-played section the adapter holds and notifies each section's position.
     * Nothing happens before a timeline exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHomeShown(event: HomeShown) {
        GlobalScope.launch(Dispatchers.IO) {
            timeLine?.let {
                val recents = playListVM.getRecentlyPlayedItems(it)
                GlobalScope.launch(Dispatchers.Main) {
                    homeAdapter?.list?.forEach { section ->
                        if (section.type == "recently-played") {
                            section.displayItems = recents
                            // The position is looked up in the adapter's own list, so the notified
                            // row matches the section object that was just changed.
                            homeAdapter?.list?.indexOf(section)
                                ?.let { ind -> homeAdapter?.notifyItemChanged(ind) }
                        }
                    }
                }
            }
        }
    }

    // Without a view (Home detached) there is no alert to set; checkFavoritesAlert sets it when the
    // view comes back.
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFavoriteRecentEvent(event: FavoriteRecentEvent) {
        view?.findViewById<View>(R.id.recentFavoritesAlert)?.visibility =
            if (event.recent) View.VISIBLE else View.GONE
    }

    override fun onPause() {
        super.onPause()
        requireView().findViewById<AppBarLayout>(R.id.appbar).removeOnOffsetChangedListener(this)
    }

    override fun onRefresh() {
        // Both view models reload. The timeline or error observer then clears the refresh
        // indicator.
        playListVM.refreshData()
        playListDetailVM.refreshData()

    }

    /**
     * Animates the view 25 px down (or 25 px up when reverse is true) and to the given scale over
     * 400 ms with ease-in-out. The animator starts without an explicit start call.
     */
    fun translate(view: View, scaleFactor: Float, reverse: Boolean = false) {
        val y = if (reverse) -25 else 25
        val animation = view.animate()
            .translationY(y.toFloat())
            .scaleX(scaleFactor).scaleY(scaleFactor)
            .setInterpolator(AccelerateDecelerateInterpolator())
        animation.duration = 400
    }

    override fun onOffsetChanged(appBarLayout: AppBarLayout?, offset: Int) {
        appBarLayout?.let {
            // True only when the bar is fully collapsed, that is when the offset equals minus the
            // scroll range. For example, a range of 200 and an offset of -200 moves the header
            // views up and shrinks them to scale 0, while any other offset moves them down at full
            // scale.
            val resetPosition = appBarLayout.totalScrollRange == -offset
            if (resetPosition) {
                //Reset position
                val logoView = requireView().findViewById<ImageView>(R.id.logoIV)
                translate(logoView, 0f, true)

                val leftActionView = requireView().findViewById<AppCompatImageView>(R.id.leftAction)
                translate(leftActionView, 0f, true)

                val rightActionView = requireView().findViewById<AppCompatImageView>(R.id.rightAction)
                translate(rightActionView, 0f, true)

                val favoritesAlertView = requireView().findViewById<View>(R.id.recentFavoritesAlert)
                translate(favoritesAlertView, 0f, true)
            } else {
                //Lift
                val logoView = requireView().findViewById<ImageView>(R.id.logoIV)
                translate(logoView, 1f)

                val leftActionView = requireView().findViewById<AppCompatImageView>(R.id.leftAction)
                translate(leftActionView, 1f)

                val rightActionView = requireView().findViewById<AppCompatImageView>(R.id.rightAction)
                translate(rightActionView, 1f)

                val favoritesAlertView = requireView().findViewById<View>(R.id.recentFavoritesAlert)
                translate(favoritesAlertView, 1f)
            }
        }
    }

    /**
     * Legal and main menu clicks take the same path as highlight clicks, using the listener's
     * defaults for the other arguments.
     */
    override fun onLegalClick(displayHighlight: DisplayHighlight) {
        onHighlightClick(displayHighlight)
    }

    override fun onMainClick(displayHighlight: DisplayHighlight) {
        onHighlightClick(displayHighlight)
    }


    override fun onItemClick(item: DisplayHighlight, autoPlay: Boolean, openDetail: Boolean) {
        // idToOpen 0 means no specific track is requested.
        onHighlightClick(item, autoPlay, 0, openDetail)
    }

    override fun onSocialClick(displayHighlight: DisplaySocial) {
        // Opens the link in whatever app handles ACTION_VIEW for it; if no app can, startActivity
        // throws ActivityNotFoundException.
        startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse(displayHighlight.externalUrl)
            )
        )
    }

    /**
     * Every click path ends here. The timeline may still be null, and HighlightClickHelper
     * receives it as is.
     */
    override fun onHighlightClick(displayHighlight: DisplayHighlight, autoPlay: Boolean, idToOpen: Int, openDetail: Boolean) {
        HighlightClickHelper.onHighlightClick(requireContext(), displayHighlight, (activity as IBalPlayerActivity),
            timeLine, autoPlay, idToOpen, openDetail)
    }

    override fun onSocialClick(displayHighlight: DisplayHighlight) {
        // An article already in the timeline is opened through a Main launch, and the return then
        // leaves onSocialClick itself, so the load-by-id path below is skipped.
        timeLine?.let { currentTimeLine ->
            currentTimeLine.articles?.let { art ->
                art.firstOrNull { it.id == displayHighlight.articleId }?.let { article ->
                    GlobalScope.launch(Dispatchers.Main) {
                        ArticleNavigator.openArticle(article, requireContext())
                    }
                    return
                }
            }
        }
        // Runs when there is no timeline, no articles or no matching id; a null articleId is sent
        // as -1.
        ArticleNavigator.loadAndOpenArticle(requireContext(), displayHighlight.articleId ?: -1)
    }
}
