/*
 * Shows the user's favorites as three tabbed pages (songs, podcasts and DJ mixes), each a
 * RecyclerView filled from the favorites database. The rows are read on an IO coroutine, and the
 * list is then wired up on the main thread. Favorite added and removed events arrive on the main
 * thread and edit the page whose mode matches the track: "playlist" goes to favoritesAdapter,
 * while "podcast" and "djmix" go to pageAdapters. A page ignores these events until its load has
 * finished, because its adapter is null or missing until then. Row clicks open the details screen,
 * and deletions go through BALFavoritesUtils.
 */
package com.talvafen.panther.sdk.feature.favorites.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.viewpager2.widget.ViewPager2
import com.talvafen.panther.sdk.R
import com.talvafen.panther.sdk.api.pojo.response.playlistdetail.TrackListItem
import com.talvafen.panther.sdk.commons.utils.BALItemTouchCallback
import com.talvafen.panther.sdk.db.FavoritesDb
import com.talvafen.panther.sdk.feature.favorites.BALFavoritesUtils
import com.talvafen.panther.sdk.feature.favorites.FavoriteAddedEvent
import com.talvafen.panther.sdk.feature.favorites.FavoriteRemovedEvent
import com.talvafen.panther.sdk.feature.favorites.adapter.FavoritesAdapter
import com.talvafen.panther.sdk.feature.favorites.adapter.FavoritesPodcastAdapter
import com.talvafen.panther.sdk.feature.favorites.adapter.OnFavoriteItemListener
import com.talvafen.panther.sdk.feature.favorites.detail.FavoriteDetailsNavigator
import com.talvafen.panther.sdk.ui.activity.IBalPlayerActivity
import com.talvafen.panther.sdk.ui.adapter.PodcastAdapter
import com.talvafen.panther.sdk.ui.fragment.podcastFragment.FragmentPodcastList
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FragmentFavorites : FragmentPodcastList(), OnFavoriteItemListener {

    /**
     * Adapter for the songs page, set only by loadList; the safe calls make "playlist" events a
     * no-op before that.
     */
    private var favoritesAdapter: FavoritesAdapter? = null

    // The podcasts and DJ mixes pages' adapters, by mode, for the favorite events.
    private val pageAdapters = HashMap<String, PodcastAdapter>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_favorites, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showed()
    }

    /**
     * The pager adapter must be set before TabLayoutMediator.attach(), since the mediator reads
     * the page count from it.
     */
    private fun showed() {
        requireView().findViewById<ImageButton>(R.id.back).setOnClickListener { activity?.onBackPressed() }

        // Swiping is off, so pages change only through the tabs.
        requireView().findViewById<ViewPager2>(R.id.view_pager).isUserInputEnabled = false
        requireView().findViewById<ViewPager2>(R.id.view_pager).adapter = FavoritesViewAdapter()

        // The order must match the page positions used in FavoritesViewHolder.bind, because
        // labels[position] names each tab.
        val labels = listOf(getString(R.string.songs_title), getString(R.string.podcasts_title), getString(R.string.dj_mixes_title))

        TabLayoutMediator(requireView().findViewById<TabLayout>(R.id.tabs), requireView().findViewById<ViewPager2>(R.id.view_pager)) { tab, position ->
            tab.text = labels[position]
        }.attach()

        updateRecentFavorites()
    }

    private fun updateRecentFavorites() {
        context?.let {
            BALFavoritesUtils.updateRecent(it)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFavoriteRemovedEvent(event: FavoriteRemovedEvent) {
        // Tracks with any other mode change no page.
        if (event.track.mode == "playlist") {
            // The song row is found by equality, and its position is read before removal so the
            // notified row is the one the track held.
            val index = favoritesAdapter?.tracks?.indexOf(event.track)
            favoritesAdapter?.tracks?.remove(event.track)
            index?.let { favoritesAdapter?.notifyItemRemoved(index) }
        } else if (event.track.mode == "podcast" || event.track.mode == "djmix") {
            val adapter = pageAdapters[event.track.mode]
            // Podcast and DJ mix rows are matched by id, so a row counts even when it is not the
            // same object as the one in the event.
            val adapterTrack = adapter?.tracks?.firstOrNull { track ->
                track.id == event.track.id
            }
            // Read the position before removing so notifyItemRemoved reports the row the track
            // held; a track without a row (-1) notifies nothing.
            val index = adapter?.tracks?.indexOf(adapterTrack)?.takeIf { it >= 0 }

            adapterTrack?.let { adapter?.tracks?.remove(it) }
            // The inherited list is kept in step with the page, again matching by id.
            val track = list?.firstOrNull { track ->
                track.id == event.track.id
            }
            track?.let { list?.remove(it) }
            index?.let {
                adapter?.notifyItemRemoved(it)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFavoriteAddedEvent(event: FavoriteAddedEvent) {
        if (event.track.mode == "playlist") {
            // Songs are inserted at the top, which keeps the newest-first order from loadList.
            favoritesAdapter?.tracks?.add(0, event.track)
            favoritesAdapter?.notifyItemInserted(0)
        } else if (event.track.mode == "podcast" || event.track.mode == "djmix") {
            // New favorites go to position 0 of their own page, matching the newest-first order
            // used when the pages load.
            val adapter = pageAdapters[event.track.mode]
            adapter?.tracks?.add(0, event.track)
            list?.add(0, event.track)
            adapter?.notifyItemInserted(0)
        }
    }

    /**
     * Both podcast pages use this method, and djMix picks the stored mode to query. The comparator
     * puts later last_date_added first: with dates 5 and 9, the 9 row comes first, and rows whose
     * date is null fall to the end.
     */
    private fun loadPodcast(rv_child: RecyclerView, djMix: Boolean = false) {
        context?.let { context ->
            GlobalScope.launch(Dispatchers.IO) {
                val favoritesList = FavoritesDb.getDatabase(context).getFavoritesDao().getAllFavorites(listOf(if (djMix) "djmix" else "podcast")).sortedWith(LoadPodcastDateComparator())
                // The rows are copied into a mutable list so the event handlers can add and remove
                // entries.
                val tracks = ArrayList(favoritesList)
                // The stored podcast albums let a row open its episode details.
                albums = FavoritesDb.getDatabase(context).getAlbumsDao().getAllAlbums().toMutableList()
                GlobalScope.launch(Dispatchers.Main) {
                    // Nothing is set up once the screen has been left.
                    if (!isAdded) return@launch
                    // Pages 1 and 2 both assign this one field, so whichever page bound last is
                    // the one the download and playback handlers update; the favorite handlers
                    // use each page's own adapter.
                    adapter = FavoritesPodcastAdapter(activity as IBalPlayerActivity, this@FragmentFavorites, this@FragmentFavorites)
                    // The !! cannot fail here, because adapter was assigned on the line above.
                    pageAdapters[if (djMix) "djmix" else "podcast"] = adapter!!
                    adapter?.tracks = tracks
                    // The swipe gesture is attached with a removal label, and the callback works
                    // on this page's adapter.
                    val itemTouchHelper = ItemTouchHelper(BALItemTouchCallback(context, adapter as FavoritesPodcastAdapter, text = getString(R.string.remove_list_label)))
                    itemTouchHelper.attachToRecyclerView(rv_child)

                    val manager = LinearLayoutManager(context)
                    rv_child.layoutManager = manager

                    val decor = ContextCompat.getDrawable(context, R.drawable.divider)
                    decor?.let {
                        val decoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
                        decoration.setDrawable(it)
                        rv_child.addItemDecoration(decoration)
                    }

                    (rv_child.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

                    // The adapter is attached last, after the touch helper, layout manager and
                    // divider are in place.
                    rv_child.adapter = adapter
                }
            }
        }
    }

    private fun loadList(rv_child: RecyclerView) {
        context?.let { context ->
            GlobalScope.launch(Dispatchers.IO) {
                // Only "playlist" favorites are read, sorted by descending last_date_added, which
                // is the same order the podcast pages use.
                val tracks = ArrayList(FavoritesDb.getDatabase(context).getFavoritesDao().getAllFavorites(listOf("playlist")).sortedByDescending { favoriteTrack -> favoriteTrack.last_date_added })
                GlobalScope.launch(Dispatchers.Main) {
                    // Nothing is set up once the screen has been left.
                    if (!isAdded) return@launch
                    // Each bind builds a new adapter, so a rebound songs page replaces the one the
                    // events update.
                    favoritesAdapter = FavoritesAdapter(this@FragmentFavorites)
                    favoritesAdapter?.tracks = tracks
                    val itemTouchHelper = ItemTouchHelper(BALItemTouchCallback(context, favoritesAdapter!!, text = getString(R.string.remove_list_label)))
                    itemTouchHelper.attachToRecyclerView(rv_child)

                    val manager = LinearLayoutManager(context)
                    rv_child.layoutManager = manager

                    val decor = ContextCompat.getDrawable(context, R.drawable.divider)
                    decor?.let {
                        val decoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
                        decoration.setDrawable(it)
                        rv_child.addItemDecoration(decoration)
                    }

                    (rv_child.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

                    rv_child.adapter = favoritesAdapter
                }
            }
        }
    }

    /**
     * Opens the details screen for the tapped favorite.
     */
    override fun onFavoriteClicked(track: TrackListItem) {
        FavoriteDetailsNavigator.showFavoriteDetailsFragment(activity, track)
    }

    /**
     * Removal goes through BALFavoritesUtils. Nothing happens if the fragment is detached and has
     * no context.
     */
    override fun onFavoriteDeleted(track: TrackListItem) {
        context?.let {
            BALFavoritesUtils.removeFavorite(it, track)
        }
    }

    /**
     * Tells the inherited podcast list code that it is running as the favorites screen.
     */
    override fun isFavorites(): Boolean = true

    /**
     * Holds one page of the pager and fills its inner list by page position.
     */
    inner class FavoritesViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        /**
         * The inner list that the load methods fill for this page.
         */
        val rv_child: RecyclerView = itemView.findViewById(R.id.rv_child)

        // Pages: 0 = songs, 1 = podcasts, 2 = DJ mixes
        fun bind(position: Int) {
            if (position == 0) {
                loadList(rv_child)
            } else if (position == 1) {
                loadPodcast(rv_child)
            } else if (position == 2)  {
                loadPodcast(rv_child, true)
            }
        }
    }

    inner class FavoritesViewAdapter : RecyclerView.Adapter<FavoritesViewHolder>() {

        /**
         * Every page inflates the same layout, which holds an rv_child list.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FavoritesViewHolder = FavoritesViewHolder(LayoutInflater.from(parent.context)
            .inflate(R.layout.fragment_favorites_playlists, parent, false))

        /**
         * Each bind starts a fresh database load for that page.
         */
        override fun onBindViewHolder(holder: FavoritesViewHolder, position: Int) {
            holder.bind(position)
        }

        /**
         * There are three pages, one for each tab label.
         */
        override fun getItemCount(): Int = 3

        /**
         * Giving each position its own view type keeps RecyclerView from reusing one page's holder
         * for another.
         */
        override fun getItemViewType(position: Int): Int = position
    }
}
