/*
 * Drives the song carousel: it sets up the horizontal scroll view with its swipe and tap handling,
 * and turns each change of the centred item into playback actions. After a dataset change it only
 * syncs currentSong. In a podcast it selects and plays the episode. For tracks it counts skips and
 * passes the reversed index to the listeners.
 */
package com.talvafen.panther.sdk.ui.playerView.component

import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.talvafen.panther.sdk.R
import com.talvafen.panther.sdk.commons.managers.BALPlayerSkipManager
import com.talvafen.panther.sdk.commons.utils.OnSwipeTouchListener
import com.talvafen.panther.sdk.commons.utils.PodcastHelper
import com.talvafen.panther.sdk.ui.playerView.SongsRecyclerAdapter
import com.yarolegovich.discretescrollview.DSVOrientation
import com.yarolegovich.discretescrollview.DiscreteScrollView
import com.yarolegovich.discretescrollview.transform.ScaleTransformer

import timber.log.Timber
import kotlin.math.abs

abstract class PlayerViewPagerRef @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : PlayerViewPlaylistData(context, attrs, defStyleAttr),
    DiscreteScrollView.OnItemChangedListener<SongsRecyclerAdapter.SongHolder> {
    /**
     * Makes the first item-changed call after setup only log, so the initial centring counts no
     * skip and asks for no song.
     */
    private var isFirstStart = true

    /**
     * Runs for each child added; every run looks up the carousel again, gives it a new empty
     * adapter and registers this listener once more.
     */
    override fun onViewAdded(view: View?) {
        super.onViewAdded(view)
        viewPagerRef = findViewById(R.id.viewPager)
        viewPagerRef.apply {
            setOrientation(DSVOrientation.HORIZONTAL)
            adapter = SongsRecyclerAdapter(mutableListOf())
            setItemTransformer(
                ScaleTransformer.Builder()
                    .setMinScale(0.8f)
                    .build()
            )
            smoothScrollToPosition(0)
            setSlideOnFling(false)

            addOnItemChangedListener(this@PlayerViewPagerRef)

            // Swipes only ask the skip manager; skips themselves are counted in
            // onCurrentItemChanged when the centred item moves.
            setOnTouchListener(object : OnSwipeTouchListener(context) {
                override fun onSwipeRight() {
                    if (podcast == null && liveStream == null) {
                        BALPlayerSkipManager.instance.canSkip(albumId)
                    }
                }

                override fun onSwipeLeft() {
                    if (podcast == null && liveStream == null) {
                        if (isJingle) {
                            BALPlayerSkipManager.instance.onJingleSkip()
                        } else {
                            BALPlayerSkipManager.instance.canSkip(albumId)
                        }
                    }
                }

                override fun onSingleTapUp() {
                    // Tapping opens the current track's article only for a track, when the list is
                    // non-empty and the track has one; a podcast or live stream keeps the old list.
                    if (podcast == null && liveStream == null && currentSongs.isNotEmpty()) {
                        currentSongs[currentSong].article?.let {
                            openArticle(it)
                        }
                    }
                }
            })

        }
    }

    override fun onCurrentItemChanged(viewHolder: SongsRecyclerAdapter.SongHolder?, position: Int) {
        // After songs are added or removed the adapter re-centres an item; this adopts that
        // position and clears the flag, counting no skip and changing no song.
        if (onDatasetChanged) {
            val oldPosition = currentSong
            currentSong = position
            onDatasetChanged = false
            Timber.d(
                "added/removed = %s",
                "Previous Pos: $oldPosition and current from adapter: $position"
            )

            updateFavoritesStatus(isCurrentTrackInFavorites())

            return
        }

        if (podcast != null) {
            podcast?.let {
                it.podcastIndex = position
                val item = it.podcastItems[position]
                updatePodcastItemView(item)
                val podcastHelper = PodcastHelper(context)
                // An episode without id uses 0 for its saved progress and its favourites lookup.
                // Example: saved 59,500 against duration 60,000 differs by 500, so progress is
                // reset to 0; no saved progress counts as 0.
                val id = it.podcastItems[position].id ?: 0
                val progress = podcastHelper.getProgress(id)

                // A podcast episode that was listened to the end starts again from the beginning
                if (abs((progress?.toInt() ?: 0) - item.duration) < 1000)
                    podcastHelper.saveProgress(
                        id, 0
                    )

                listeners?.playPodcast(it)

                updateFavoritesStatus(
                    favoritesList.find {
                        id == it.id
                    } != null
                )
            }


            return
        }


        // A position of -1 on either side means no item is centred or none was chosen yet, so
        // nothing is counted.
        if (isFirstStart || position == -1 || currentSong == -1) {
            isFirstStart = false
            Timber.d("POSITION_NONE")
        } else if (currentSong != position) {
            //for jingle case

            if (!currentSongs[currentSong].jingle) {
                // One skip per position crossed: moving from 2 to 5 adds three. Leaving a jingle
                // adds none.
                for (i in 0 until abs(currentSong - position))
                    BALPlayerSkipManager.instance.addSkip(albumId)
            }

            currentSong = position
            listeners?.changeSong(getAbsolutePosition(position))
            checkSkipStatus()

        }

        updateFavoritesStatus(isCurrentTrackInFavorites())
    }

    /**
     * Carousel positions and service indexes run in opposite order: with five songs (lastIndex 4),
     * position 4 gives 0 and position 1 gives 3.
     */
    internal fun getAbsolutePosition(position: Int): Int {
        return abs(currentSongs.lastIndex - position)
    }

}
