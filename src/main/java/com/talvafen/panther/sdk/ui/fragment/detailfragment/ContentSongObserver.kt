/*
 * Applies each DetailResponse to the FragmentDetail screen. It stores the response, reports its id
 * and revision, and passes the highlight items to the player view. When tracks exist, it builds
 * detail.list with a trailing type-1 row, marks the track the player service is on, and swaps the
 * content view for the track RecyclerView. It then either expands the player or calls showPlayer.
 * Offline download counting and the article pager follow, so detail.list, detail.mTrackListAdapter
 * and detail.adapter are state shared with FragmentDetail.
 */
package com.talvafen.panther.sdk.ui.fragment.detailfragment

import android.view.View
import android.widget.Button
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.talvafen.panther.sdk.R
import com.talvafen.panther.sdk.api.pojo.response.playlistdetail.ArticleListItem
import com.talvafen.panther.sdk.api.pojo.response.playlistdetail.DetailResponse
import com.talvafen.panther.sdk.api.pojo.response.playlistdetail.TrackListItem
import com.talvafen.panther.sdk.ui.activity.IBalPlayerActivity
import com.talvafen.panther.sdk.ui.fragment.detailfragment.article.NewsArticlePagerAdapter
import com.rd.PageIndicatorView

internal class ContentSongObserver(
    private val detail: FragmentDetail,
    private val isAvailableOffline: Boolean
) : Observer<DetailResponse?> {
    override fun onChanged(songResponse: DetailResponse?) {
        // A null emission is stored as well, so it clears any earlier response.
        detail.detailResponse = songResponse

        detail.detailResponse?.let {
            val activityBase = (detail.activity as IBalPlayerActivity).activityBase
            activityBase.updateRevisionStatus(it.id, it.revision)
        }

        // Null highlights leave the player view untouched; an empty list hides discover and still
        // passes the empty items.
        songResponse?.displayHighlights?.let {
            (detail.activity as IBalPlayerActivity).activityBase.playerView.setDiscoverVisible(!it.isEmpty())
            (detail.activity as IBalPlayerActivity).activityBase.playerView.setHighlightItems(it)
        }

        if (songResponse != null && !songResponse.track_list.isNullOrEmpty()) {
            // The cast keeps the response's own list object, so the row appended below also
            // appears in songResponse.track_list.
            detail.list = songResponse.track_list as ArrayList<TrackListItem>

            // Append a trailing type-1 row unless the list already ends with one
            val lastItem = detail.list?.let { it[it.size - 1] }
            // The list is non-empty here, so lastItem exists. For example, types [0,0] get a row
            // appended, while [0,1] stay unchanged.
            if (lastItem?.type != 1) {
                detail.list?.add(
                    TrackListItem(
                        id = if (detail.isPantherApp) 0 else -5,
                        type = 1
                    )
                )
            }

            // The list passed here already includes the appended row, because it is the same
            // object as detail.list.
            detail.mTrackListAdapter?.setSongs(songResponse.track_list)

            if (detail.isAlreadyPlaying || (detail.activity as IBalPlayerActivity).activityBase.playerView.isPlaying) {
                val playerService = (detail.activity as IBalPlayerActivity)
                    .activityBase
                    .pantherPlayerService

                // -1 means the service has no current track; an index past this list's end, from a
                // longer list playing, is skipped too.
                if (playerService != null && playerService.getCurrentPlayingIndex() > -1) {
                    detail.list?.let { list ->
                        val currSong = list.getOrNull(playerService.getCurrentPlayingIndex()) ?: return@let
                        // The row is marked only when currentSong is false. The adapter is then
                        // told the index and fully redrawn.
                        if (currSong.currentSong == false) {
                            currSong.isPlaying = true
                            currSong.isPaused = playerService.isPaused()
                            detail.mTrackListAdapter?.setCurrentPlayingSong(playerService.getCurrentPlayingIndex())
                            detail.mTrackListAdapter?.notifyDataSetChanged()

                            detail.notifyAudioServiceToChangeSong(0)
                            detail.playListDetailVM.stopOnAirPolling()

                            detail.isRadioPlaying = playerService.isRadioPlaying()
                            // While paused, the radio button keeps its current state.
                            if (!playerService.isPaused()) {
                                detail.radioButtonState(!detail.isRadioPlaying)
                            }
                        }
                    }
                }
            }

            // The swap runs only while the content view is still VISIBLE. Once it is INVISIBLE,
            // later emissions skip the RecyclerView setup, the click listener and the player
            // decision below.
            if (detail.requireView().findViewById<View>(R.id.content).visibility == View.VISIBLE) {
                detail.requireView().findViewById<View>(R.id.content).visibility = View.INVISIBLE
                detail.requireView().findViewById<RecyclerView>(R.id.playlistRecyclerView).apply {
                    visibility = View.VISIBLE
                    layoutManager = LinearLayoutManager(detail.context)
                    adapter = detail.mTrackListAdapter
                }

                detail.requireView().findViewById<Button>(R.id.playRadioBtn).setOnClickListener {
                    detail.onRadioButtonClick()
                }

                val playerService = (detail.activity as IBalPlayerActivity)
                    .activityBase
                    .pantherPlayerService

                // The playing index becomes a track id. With 5 rows (the appended one included),
                // index 3 gives row 3's id, and index 7 or a null service gives -1.
                val currentTrackId = playerService?.getCurrentPlayingIndex()?.let {
                    if (it != -1 && it < detail.list!!.size) {
                        detail.list!![it].id!!
                    } else -1
                } ?: -1

                if (currentTrackId != -1) {
                    val activityBase = (detail.activity as IBalPlayerActivity).activityBase
                    // The player expands only if the snapshot view reports this id as its current
                    // song. Otherwise it falls back to showPlayer.
                    if (activityBase.playerSnapshotView!!.isCurrentSongPlaying(currentTrackId)) {
                        activityBase.expandPlayer(hidePlayer = detail.hidePlayer)
                    } else {
                        detail.showPlayer()
                    }
                } else {
                    detail.showPlayer()
                }
            }
        }

        if (isAvailableOffline) songResponse?.track_list?.let {
            // A copy of the track list is passed, including any row appended above.
            detail.alreadyDownloadedCount(ArrayList(it))
        }

        if (songResponse?.article_list != null) {
            detail.adapter = NewsArticlePagerAdapter(detail.context!!).apply {
                // filterIsInstance drops null entries.
                articles = ArrayList(songResponse.article_list.filterIsInstance<ArticleListItem>())
            }
            detail.requireView().findViewById<ViewPager>(R.id.articlePager).adapter = detail.adapter

            // With 1 article, only the pager is shown; with 2 or more, the indicator is shown too.
            // Neither is hidden again here.
            if (detail.adapter!!.articles.size > 0) {
                detail.requireView().findViewById<ViewPager>(R.id.articlePager).visibility = View.VISIBLE
            }
            if (detail.adapter!!.articles.size > 1) {
                detail.requireView().findViewById<PageIndicatorView>(R.id.indicator).visibility = View.VISIBLE
            }
            detail.adapter!!.setOnItemClickListener(detail)
        }
    }
}
