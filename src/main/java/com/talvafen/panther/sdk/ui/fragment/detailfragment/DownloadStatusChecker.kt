package com.talvafen.panther.sdk.ui.fragment.detailfragment

import android.content.Context
import com.talvafen.panther.sdk.api.pojo.response.playlistdetail.TrackListItem
import com.talvafen.panther.sdk.db.PantherDb
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class DownloadStatusChecker(
    private val context: Context,
    private val detail: FragmentDetail,
    private val song: TrackListItem
) {
    suspend fun checkDownloadStatus() {
        val songs = PantherDb.getDatabase(context)
            .songDao
            .getAllSongs(detail.item.id)
        
        // First stored copy of this song that already has a local file
        val dbSong = songs?.track_list?.find { it.id == song.id && !it.local_file.isNullOrEmpty() }
        // Without a stored local file, song keeps its current local_file and nothing is redrawn.
        if (dbSong != null) {
            song.local_file = dbSong.local_file
            // The song's own row is refreshed, wherever on-air songs have moved it; adapter access
            // is switched to Dispatchers.Main.
            detail.scope.launch(Dispatchers.Main) {
                detail.list?.indexOf(song)?.takeIf { it >= 0 }?.let { detail.mTrackListAdapter?.notifyItemChanged(it) }
            }
        }
    }
}
