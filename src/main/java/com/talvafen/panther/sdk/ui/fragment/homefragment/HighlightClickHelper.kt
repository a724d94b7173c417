/*
 * Turns a tap on a home-screen highlight into navigation. The route depends first on whether the
 * highlight's external URL lies on the player's app-link domain, and otherwise on its type. App
 * links are matched against playlists of the first stored timeline on a background coroutine, and
 * the detail screen is then opened on the main thread. Playlist-like and live stream items are
 * looked up by indexInParentList in the passed timeline, so that index must come from the same
 * timeline's lists, as HighlightListHelper produces it.
 */
package com.talvafen.panther.sdk.ui.fragment.homefragment

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.talvafen.panther.sdk.BalPlayer
import com.talvafen.panther.sdk.api.pojo.response.timeline.DisplayHighlight
import com.talvafen.panther.sdk.db.Album
import com.talvafen.panther.sdk.db.PantherDb
import com.talvafen.panther.sdk.db.TimeLine
import com.talvafen.panther.sdk.ui.activity.IBalPlayerActivity
import com.talvafen.panther.sdk.ui.fragment.detailfragment.HighlightItemTypes
import com.talvafen.panther.sdk.ui.fragment.newsfragment.NewsNavigator

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object HighlightClickHelper {
    /**
     * idToOpen is forwarded only on the playlist path. The app-link path ignores the timeLine
     * parameter and reads the database instead.
     */
    fun onHighlightClick(
        context: Context,
        displayHighlight: DisplayHighlight,
        activity: IBalPlayerActivity,
        timeLine: TimeLine?,
        autoPlay: Boolean = true,
        idToOpen: Int = 0,
        openDetail: Boolean = false
    ) {
        // App links pointing at a playlist are resolved against the stored timeline
        if (!displayHighlight.externalUrl.isNullOrEmpty() &&
            !BalPlayer.baseAppLinkDomain.isNullOrEmpty() &&
            displayHighlight.externalUrl.contains(BalPlayer.baseAppLinkDomain!!)
        ) {
            // The database is read off the main thread and the method returns before the lookup
            // finishes, so the caller cannot tell whether navigation happened.
            GlobalScope.launch(Dispatchers.IO) {
                val timeLine = PantherDb.getDatabase(context).timeLineDao.all[0]
                // The first playlist whose slug occurs in the URL wins; with no match nothing is
                // opened.
                timeLine.playlists.firstOrNull { displayHighlight.externalUrl.orEmpty().contains(it.slug.orEmpty()) }?.let {
                    // Fragment navigation has to run on the main thread, hence the switch back
                    // from the IO dispatcher.
                    GlobalScope.launch(Dispatchers.Main) {
                        FragmentNavigator.openDetailScreen(
                            activity.activityBase.activity,
                            Album.convertFromPlaylist(it),
                            autoPlay = autoPlay,
                            openDetail = openDetail
                        )
                    }
                }
            }
            return
        }

        when (displayHighlight.type) {
            HighlightItemTypes.PLAYLIST.type, HighlightItemTypes.PODCAST.type, HighlightItemTypes.DJMIX.type -> {
                timeLine?.let {
                    // indexInParentList is the playlist's position as recorded by
                    // HighlightListHelper.findPlayList for the same timeline.
                    val playList = timeLine.playlists.let {
                        it[displayHighlight.indexInParentList]
                    }
                    GlobalScope.launch(Dispatchers.Main) {
                        val album = Album.convertFromPlaylist(playList)
                        // Example: the service reports current album id 12, this album's id is 12
                        // and the snapshot view is not playing, so playback is toggled on before
                        // the detail screen opens. A null snapshot view also counts as not
                        // playing, but the toggle call is then skipped.
                        val needsPlay =
                            (activity.activityBase.pantherPlayerService?.currentAlbumId() == album.id) &&
                                    activity.activityBase.playerSnapshotView?.isPlaying != true
                        if (needsPlay) {
                            activity.activityBase.playerSnapshotView?.togglePlayPause()
                        }
                        FragmentNavigator.openDetailScreen(
                            activity.activityBase.activity,
                            album,
                            openDetail = openDetail,
                            autoPlay = autoPlay,
                            idToOpen = idToOpen
                        )
                    }
                }
            }

            HighlightItemTypes.LIVE_STREAM.type -> {
                timeLine?.let { t ->
                    t.live_streams?.get(displayHighlight.indexInParentList)?.let {
                        // No autoPlay, openDetail or idToOpen is passed here, so
                        // openDetailScreen's own defaults apply.
                        FragmentNavigator.openDetailScreen(
                            activity.activityBase.activity,
                            Album.convertFromLiveStream(it)
                        )
                    }
                }
            }

            // HighlightListHelper gives any unrecognised highlight type this type, together with
            // the configured store link.
            HighlightItemTypes.UPDATE.type -> {
                AppUpdater.openStoreLink(context, displayHighlight.externalUrl)
            }

            else -> {
                // Any other type that has an external URL is handed to the system as a view
                // intent.
                if (!displayHighlight.externalUrl.isNullOrEmpty()) {
                    context.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(displayHighlight.externalUrl)
                        )
                    )
                } else {
                    timeLine?.let { tl ->
                        tl.articles?.let {
                            // The bounds check means an article highlight that was not found
                            // (index -1) does nothing.
                            if (displayHighlight.indexInParentList in it.indices) {
                                NewsNavigator.showNewsFragment(
                                    activity.activityBase.activity,
                                    it[displayHighlight.indexInParentList].image_url,
                                    it[displayHighlight.indexInParentList].content,
                                    it[displayHighlight.indexInParentList].title
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
