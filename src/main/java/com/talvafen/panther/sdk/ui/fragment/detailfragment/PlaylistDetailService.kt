/*
 * Fetches the detail data for an album, from the local song table when it is current and otherwise
 * over the network. load decides on the IO dispatcher: cached data goes straight to the
 * ViewModel's startSorting, while a network request is enqueued with this class as the Retrofit
 * callback. A successful body is passed to storage.insertAlbums, and other outcomes post a message
 * to vm.error. The one exception is an IO failure while offline data is available, which
 * re-inserts the stored songs instead. The album, isAvailableOffline and isFromPlaylist fields
 * carry state from load and the ViewModel into these later callbacks.
 */
package com.talvafen.panther.sdk.ui.fragment.detailfragment

import android.content.Context
import com.talvafen.panther.sdk.api.pojo.response.playlistdetail.DetailResponse
import com.talvafen.panther.sdk.db.Album
import com.talvafen.panther.sdk.db.PantherDb
import com.squareup.moshi.JsonDataException
import java.io.IOException
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PlaylistDetailService(
    private val vm: PlayListDetailVM,
    val context: Context,
    internal val storage: PlayListDetailStorage = PlayListDetailStorage(vm, context),
    private val repo: SongsRepo = SongsRepo()
) : Callback<DetailResponse> {
    /**
     * Every coroutine launched here is a child of parentJob. The scope is built once, so after
     * cancel it does not start new launches.
     */
    private var parentJob: CompletableJob = Job()
    private val coroutineContext: CoroutineContext
        get() = parentJob + Dispatchers.Main
    private val scope = CoroutineScope(coroutineContext)

    private val songDao = PantherDb.getDatabase(context).songDao

    var album: Album? = null
    var isAvailableOffline = false
    var isFromPlaylist = true
    fun load(item: Album, isPlaylist: Boolean = true) = scope.launch(Dispatchers.IO) {
        this@PlaylistDetailService.isFromPlaylist = isPlaylist
        val localData = songDao.getAllSongs(item.id)
        // Cached songs are used only when no refresh is flagged and the revision matches
        if (localData == null || localData.refreshData != 0 || (localData.revision?.compareTo(
                item.revision ?: ""
            ) != 0)
        ) {
            // For example, a cached revision "3" against an album revision "4" compares nonzero
            // and fetches. A null cached revision makes compareTo yield null, which is not 0, so
            // it fetches as well.
            repo.getPlayList(item.playlist_url).enqueue(this@PlaylistDetailService)
        } else {

            // This runs on the IO thread, and startSorting posts its results itself.
            storage.vm.startSorting(localData, isPlaylist = isPlaylist)
        }
    }

    fun refreshData() {
        scope.launch(Dispatchers.IO) {
            storage.refreshData()
        }
    }

    override fun onResponse(call: Call<DetailResponse>, response: Response<DetailResponse>) {
        // An unsuccessful response or empty body posts an error, so the screen does not stay empty.
        if (response.isSuccessful && response.body() != null) {
            val data = response.body()
            data?.let {
                // isFromPlaylist here comes from the most recent load call.
                storage.insertAlbums(data, isAvailableOffline, isFromPlaylist)
            }
        } else {
            vm.error.postValue("Something went wrong please check your internet. And retry.")
        }
    }

    override fun onFailure(call: Call<DetailResponse>, t: Throwable) {
        when (t) {
            is IOException -> {
                if (isAvailableOffline) {
                    album?.let {
                        // The stored songs for the current album go through insertAlbums again,
                        // the same path as a network body. If nothing is stored, no error is
                        // posted.
                        scope.launch(Dispatchers.IO) {
                            val localData = storage.getAllSongs(it.id)
                            localData?.let {
                                storage.insertAlbums(localData, isAvailableOffline, isFromPlaylist)
                            }
                        }
                    }


                } else {
                    vm.error.postValue("Something went wrong please check your internet. And retry.")

                }

            }
            is JsonDataException -> {
                vm.error.postValue("Something went wrong please check your internet. And retry.")

            }
            else -> {
                // Any other failure would fail the same way again, so it is shown as an error too.
                vm.error.postValue("Something went wrong please check your internet. And retry.")
            }
        }
    }

    fun cancel() {
        // Cancelling also stops storage, so no insert continues after the screen's ViewModel is
        // cleared.
        parentJob.cancel()
        storage.cancel()

    }
}
