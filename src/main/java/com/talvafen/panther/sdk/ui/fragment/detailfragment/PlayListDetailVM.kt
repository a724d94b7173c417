/*
 * Holds the data for a playlist or album detail screen. getSongs hands loading to
 * PlaylistDetailService, which passes cached data back through startSorting. startSorting copies
 * the original tracks into allList and lets PlayItemsHelper rebuild track_list. It then sorts the
 * highlights, publishes the result in songs and restarts on-air polling. Failures reach the screen
 * through error, and clearing the ViewModel cancels the service's work.
 */
package com.talvafen.panther.sdk.ui.fragment.detailfragment

import android.app.Application
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.talvafen.panther.sdk.api.pojo.response.playlistdetail.DetailResponse
import com.talvafen.panther.sdk.api.pojo.response.playlistdetail.TrackListItem
import com.talvafen.panther.sdk.db.Album
import com.bumptech.glide.Glide

class PlayListDetailVM(application: Application) : AndroidViewModel(application) {

    val error = MutableLiveData<String>()

    private val service = PlaylistDetailService(this, application)

    var songs = MutableLiveData<DetailResponse>()
    public val helper = PlayItemsHelper(this)


    /**
     * A load happens only when the album is flagged outdated or nothing has loaded yet. The album
     * and offline flag are still handed to the service on every call, because its failure fallback
     * reads them later.
     */
    fun getSongs(item: Album, isAvailableOffline: Boolean, isPlaylist: Boolean = true) {
        service.album = item
        service.isAvailableOffline = isAvailableOffline
        if (item.outdated || songs.value == null) {
            // Polling is stopped first; startSorting starts it again once new data is ready.
            // Without a load, polling is left as it is.
            stopOnAirPolling()
            // Observers see an empty state until the new response is posted.
            songs.value = null
            service.load(item, isPlaylist)
        }
    }

    public fun startSorting(data: DetailResponse, isPlaylist: Boolean = true) {
        // This can run on the IO thread when called from the service's load, so the preload is
        // posted to the main looper.
        val handler = Handler(Looper.getMainLooper())
        handler.post {

            startPreLoadingImages(data.track_list?.toMutableList())

        }
        // allList keeps copies of the tracks as received, before addUnPlayedItems replaces
        // track_list.
        data.allList = ArrayList()
        data.track_list?.forEach {
            val item = it.copy()
            data.allList.add(item)
        }
        data.track_list = helper.addUnPlayedItems(data, isPlaylist = isPlaylist)
        data.displayHighlights = HighlightListHelper.sortHighlights(data)
        // postValue is used because this method may run off the main thread.
        songs.postValue(data)
        helper.startOnAirPolling()
    }

    fun stopOnAirPolling() {
        helper.onAirSongHandler.removeCallbacks(helper.runnable)
    }


    fun refreshData() {
        service.refreshData()
    }

    /**
     * Each cover image is only downloaded into Glide's cache, and a null list does nothing.
     */
    private fun startPreLoadingImages(songs: MutableList<TrackListItem>?) {
        if (songs != null) {
            val context = getApplication<Application>()
            val imageLoader = Glide.with(context)

            for (song in songs) {
                imageLoader.download(song.cover_image_url).preload()

            }
        }

    }

    var onAirSong = MutableLiveData<TrackListItem>()
    override fun onCleared() {
        super.onCleared()
        service.cancel()
    }
}
