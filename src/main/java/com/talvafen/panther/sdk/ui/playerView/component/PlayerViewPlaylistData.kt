/*
 * Drives the player view's content for three sources: live streams, podcasts and album playlists.
 * Each setter records the active source, clears the competing one, refills the shared
 * SongsRecyclerAdapter behind viewPagerRef and starts or pauses playback through listeners. Cover
 * art is fetched with Glide and blurred into the background switcher using renderScript. Favorites
 * are read from FavoritesDb on the IO dispatcher, then applied on Main. checkSkipStatus and
 * updateScrollDirections turn the skip allowance and jingle state into control visibility, tint
 * and allowed swipe direction.
 */
package com.talvafen.panther.sdk.ui.playerView.component

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import android.widget.ViewSwitcher

import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.renderscript.RenderScript

import com.talvafen.panther.sdk.R
import com.talvafen.panther.sdk.api.pojo.response.playlistdetail.TrackListItem
import com.talvafen.panther.sdk.api.pojo.response.timeline.Article
import com.talvafen.panther.sdk.commons.extensions.memoryTreatment
import com.talvafen.panther.sdk.commons.managers.BALPlayerSkipManager
import com.talvafen.panther.sdk.commons.utils.BlurUtils
import com.talvafen.panther.sdk.db.Album
import com.talvafen.panther.sdk.db.FavoritesDb
import com.talvafen.panther.sdk.ui.fragment.newsfragment.NewsNavigationEvent
import com.talvafen.panther.sdk.ui.playerView.SongsRecyclerAdapter
import com.talvafen.panther.sdk.ui.playerView.SwipeDirection
import com.talvafen.panther.sdk.ui.playerView.SwipeDirectionEvent
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.material.bottomsheet.BottomSheetBehavior

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

abstract class PlayerViewPlaylistData @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : PlayerViewClickListener(context, attrs, defStyleAttr) {

    /**
     * Set to true by setLiveStream and setPodcast; nothing in this class sets it back to false.
     */
    internal var shouldAlwaysHideSelf = false
    /**
     * Stored by setPlayList together with the curator fields below.
     */
    private var shareUrl: String? = null
    private var curatorThumb: String? = null
    private var curatorArticleId: Int? = null
    internal var articles: List<Article>? = null
    /**
     * Used by both Glide callbacks in loadSongCover, so it must be assigned before the first cover
     * load finishes, or Kotlin throws UninitializedPropertyAccessException.
     */
    internal lateinit var renderScript: RenderScript
    internal var onDatasetChanged = false

    /**
     * Switches the player to a live channel, replacing any podcast. Two albums count as the same
     * stream when their livechannel_url values are equal.
     */
    fun setLiveStream(liveStream: Album) {
        // abort if we're already playing or paying soon this livestream
        if (this.liveStream?.livechannel_url == liveStream.livechannel_url) return
        // if we are currently playing something, set the current's state correctly and pause it
        podcast = null
        // The previous podcast is already cleared at this point, so only the live stream stays
        // active.
        this.liveStream = liveStream
        albumId = liveStream.id
        findViewById<TextView>(R.id.txtTitleMain).text = liveStream.name_display
        findViewById<TextView>(R.id.txtArtistMain).text = liveStream.subtitle
        shouldAlwaysHideSelf = true
        (viewPagerRef.adapter as SongsRecyclerAdapter).apply {
            onDatasetChanged = true
            // A live stream has no track list, so the carousel gets one placeholder item that
            // carries only the cover URL.
            songs = (
                mutableListOf(
                    TrackListItem(
                        cover_image_url = liveStream.cover_image_url,
                    )
                )
            )
            notifyDataSetChanged()
        }
        loadSongCover(liveStream.cover_image_url)
        // The current playback is paused before the stream starts, so two sources never play
        // together.
        listeners?.pause()
        listeners?.playLiveStream(liveStream)
        onPause(false)
    }

    /**
     * Moves to the episode after the one that just ended and wraps to the start. With 3 episodes,
     * ending index 1 gives 2. Ending index 2 gives 3, which equals the size, so it becomes 0. An
     * unknown id (index -1) also gives 0.
     */
    fun onPodcastEnded(episodeId: Int) {
        val podcast = podcast ?: return
        val index = podcast.podcastItems.indexOfFirst { it.id == episodeId }
        val newIndex = index + 1
        podcast.podcastIndex = when {
            index != -1 && newIndex != podcast.podcastItems.size -> newIndex
            else -> 0
        }
        // Only the pager scrolls here; podcastIndex has already been changed in place on the
        // shared podcast object.
        viewPagerRef.smoothScrollToPosition(podcast.podcastIndex)
    }

    fun setPodcast(podcast: Album) {
        // An album with no episodes yet only shows the spinner and leaves all player state
        // unchanged.
        if (podcast.podcastItems.isEmpty()) {
            findViewById<ProgressBar>(R.id.loadingSpinner).visibility = View.VISIBLE
            return
        } else {
            findViewById<ProgressBar>(R.id.loadingSpinner).visibility = View.INVISIBLE
        }
        // Captured before the coroutine starts, so the favorite check below uses the episode
        // chosen at call time, even if podcastIndex changes later.
        val currentEpisode = podcast.podcastItems[podcast.podcastIndex]
        // Favorites are read on IO and then checked on Main. This runs even when the same podcast
        // is set again.
        scope.launch(Dispatchers.IO) {
            val dao = FavoritesDb.getDatabase(context).getFavoritesDao()
            favoritesList = ArrayList(dao.getAllFavorites())
            scope.launch(Dispatchers.Main) {
                val fav = favoritesList.any { it.id == currentEpisode.id }
                updateFavoritesStatus(fav)
            }
        }
        // Matching is by podcast id. A repeat call only moves the pager to the requested episode
        // and does not restart playback.
        val oldPodcast = this.podcast
        // if this is the same podcast, continue without interruption
        if (oldPodcast != null && oldPodcast.id == podcast.id) {
            // make sure the pager shows the requested episode
            if (viewPagerRef.currentItem != podcast.podcastIndex) {
                viewPagerRef.smoothScrollToPosition(podcast.podcastIndex)
            }
            return
        }
        liveStream = null
        this.podcast = podcast
        albumId = podcast.id
        updatePodcastItemView(currentEpisode)
        findViewById<TextView>(R.id.txtPodcastTitle).text = podcast.name_display
        Glide.with(this).load(podcast.og_image_url).memoryTreatment().into(findViewById<ImageView>(R.id.imgPodcast))

        shouldAlwaysHideSelf = true

        (viewPagerRef.adapter as SongsRecyclerAdapter).apply {
            onDatasetChanged = true
            songs = (ArrayList(podcast.podcastItems))
            notifyDataSetChanged()
        }
        // An instant jump, not a smooth scroll, because the dataset was just replaced.
        viewPagerRef.scrollToPosition(podcast.podcastIndex)
        loadSongCover(currentEpisode.cover_image_url)
        listeners?.pause()
        listeners?.playPodcast(podcast)
        onPause(false)
    }

    internal fun updatePodcastItemView(currentEpisode: TrackListItem) {
        findViewById<TextView>(R.id.txtTitleMain).text = currentEpisode.title
        findViewById<TextView>(R.id.txtArtistMain).text = currentEpisode.artist
        loadSongCover(currentEpisode.cover_image_url)
    }

    /**
     * A null URL does nothing, so the previous blurred background stays. submit() loads with no
     * view target; the blurred result is produced only inside the listener callbacks.
     */
    internal fun loadSongCover(url: String?) {
        if (url != null) {
            Glide.with(context).asBitmap().memoryTreatment().load(url).listener(object :
                RequestListener<Bitmap> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Bitmap>?,
                    isFirstResource: Boolean
                ): Boolean {
                    // On failure, the blur is applied to the bundled default cover instead.
                    BlurUtils.applyBlur(
                        renderScript,
                        BitmapFactory.decodeResource(context.resources, R.drawable.cover)
                    )
                    // Returning false lets Glide go on with its normal failure handling.
                    return false
                }

                override fun onResourceReady(
                    resource: Bitmap?,
                    model: Any?,
                    target: Target<Bitmap>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    // Blurs the downloaded bitmap into the imgBlur ViewSwitcher.
                    BlurUtils.blur(findViewById<ViewSwitcher>(R.id.imgBlur), renderScript, resource)
                    return false
                }
            }).submit()
        }
    }

    /**
     * Loads an album playlist. An empty list clears the carousel and pauses playback. A non-empty
     * list drops any live stream or podcast and refreshes the labels, carousel, skip controls and
     * favorite state.
     */
    fun setPlayList(
        albumId: Int,
        albumName: String,
        songs: MutableList<TrackListItem>,
        articles: List<Article>?,
        shareUrl: String? = null,
        curatorName: String? = null,
        curatorThumb: String? = null,
        curatorArticleId: Int? = null
    ) {
        // an empty playlist clears the carousel; stop the player if it is playing.
        if (songs.isEmpty()) {
            (viewPagerRef.adapter as SongsRecyclerAdapter).apply {
                onDatasetChanged = true
                this.songs = (songs)
                notifyDataSetChanged()
            }
            hideExpandedView()
            clearExpandedView()
            if (isPlaying) {
                listeners?.pause()
            }
            return
        }
        liveStream = null
        podcast = null

        // when the same album is set again, the current state of the carousel is preserved
        val differentAlbum = this.albumId != albumId
        this.albumId = albumId
        this.curatorName = curatorName
        this.curatorThumb = curatorThumb
        this.curatorArticleId = curatorArticleId
        this.articles = articles
        this.shareUrl = shareUrl

        findViewById<TextView>(R.id.txtAlbumName).text = albumName
        findViewById<TextView>(R.id.txtPodcastTitle).text = albumName
        Glide.with(this).load(curatorThumb).memoryTreatment().into(findViewById<ImageView>(R.id.imgPodcast))

        // rebuild the carousel only for a different album or when it is empty
        if (differentAlbum || currentSongs.isEmpty()) {
            if (songs.size > VISIBLE_SONGS_LIMIT) {
                currentSongs = songs.subList(0, VISIBLE_SONGS_LIMIT).asReversed()
            } else {
                currentSongs = songs.asReversed()
            }
        }
        (viewPagerRef.adapter as SongsRecyclerAdapter).apply {
            onDatasetChanged = true
            this.songs = (currentSongs)
            notifyDataSetChanged()
        }

        if (currentSongs.isEmpty()) {
            // hide and clear the expanded view when the list is empty
            hideExpandedView()
            clearExpandedView()
            if (isPlaying) {
                listeners?.pause()
            }
        } else {
            // When projectConfig disallows skipping for this album, the skip manager is notified
            // before checkSkipStatus reads hasSkips.
            if (!projectConfig.canSkip(
                    this.albumId
                )
            ) BALPlayerSkipManager.instance.onSkipCountChanged(this.albumId)
            showExpandedView()
        }
        checkSkipStatus()

        scope.launch(Dispatchers.IO) {
            val dao = FavoritesDb.getDatabase(context).getFavoritesDao()
            favoritesList = ArrayList(dao.getAllFavorites())
            scope.launch(Dispatchers.Main) {
                updateFavoritesStatus(isCurrentTrackInFavorites())
            }
        }
    }

    /**
     * An unknown id returns silently. An article with a non-empty external_link opens in an
     * external viewer. Otherwise the player sheet collapses and the article is posted on the
     * EventBus for in-app display.
     */
    internal fun openArticle(articleId: Int) {
        val article = articles?.firstOrNull { articleId == it.id } ?: return
        val urlValid = article.external_link?.isNotEmpty() == true
        if (urlValid) {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(article.external_link)))
        } else {
            playerBehaviour.setState(BottomSheetBehavior.STATE_COLLAPSED)
            EventBus.getDefault().post(
                NewsNavigationEvent(
                    article.image_url,
                    article.content,
                    article.title
                )
            )
        }
    }

    /**
     * Exactly one of the seek bar and the radio progress bar is visible. The seek bar shows only
     * when skips remain and no jingle is playing. "Previous" depends only on canSkip, while "next"
     * is also disabled during a jingle, and each button's tint follows its enabled state.
     */
    internal fun checkSkipStatus() {
        val canSkip = BALPlayerSkipManager.instance.hasSkips(albumId)
        findViewById<SeekBar>(R.id.sbProgress).visibility = if (!isJingle && canSkip) View.VISIBLE else View.INVISIBLE
        findViewById<ProgressBar>(R.id.progressRadio).visibility = if (isJingle || !canSkip) View.VISIBLE else View.INVISIBLE

        findViewById<ImageView>(R.id.imgPrev).isEnabled = canSkip
        ImageViewCompat.setImageTintList(
            findViewById<ImageView>(R.id.imgPrev),
            ColorStateList.valueOf(
                ContextCompat.getColor(
                    context, if (canSkip) R.color.balIconPrimary else R.color.balIconMuted
                )
            )
        )

        findViewById<ImageView>(R.id.imgNextMain).isEnabled = canSkip && !isJingle
        ImageViewCompat.setImageTintList(
            findViewById<ImageView>(R.id.imgNextMain),
            ColorStateList.valueOf(
                ContextCompat.getColor(
                    context, if (canSkip && !isJingle) R.color.balIconPrimary else R.color.balIconMuted
                )
            )
        )

        updateScrollDirections(canSkip, isJingle)
    }

    /**
     * With skips left, a jingle allows left swipes only and a normal track allows all directions;
     * with no skips, swiping is disabled.
     */
    private fun updateScrollDirections(canSkip: Boolean, isJingle: Boolean) {
        if (canSkip) {
            if (isJingle) {
                viewPagerRef.setAllowedSwipeDirection(SwipeDirection.left)
            } else {
                viewPagerRef.setAllowedSwipeDirection(SwipeDirection.all)
            }
        } else {
            viewPagerRef.setAllowedSwipeDirection(SwipeDirection.none)
        }
        // The resulting direction is broadcast so other components can match the pager's swipe
        // rules.
        EventBus.getDefault().post(SwipeDirectionEvent(viewPagerRef.direction))
    }
}
