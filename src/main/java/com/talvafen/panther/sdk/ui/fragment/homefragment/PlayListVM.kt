/*
 * A view model that starts a load when it is created and exposes timeline and error LiveData.
 * refreshData reloads with isUpdate set, and onCleared cancels the service's work.
 */
package com.talvafen.panther.sdk.ui.fragment.homefragment

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.talvafen.panther.sdk.api.pojo.response.timeline.DisplayHighlight
import com.talvafen.panther.sdk.db.TimeLine

class PlayListVM(application: Application) : AndroidViewModel(application) {
    private val service = PlayListService(this, application)
    val timeLine = MutableLiveData<List<TimeLine>>()
    var isUpdate = false
    val error = MutableLiveData<String>()

    init {
        service.load()
    }

    fun refreshData() {
        // Setting this flag makes the storage mark new and outdated playlists on the next save.
        isUpdate = true
        service.load()
    }

    fun getRecentlyPlayedItems(timeLine: TimeLine): List<DisplayHighlight> {
        return service.storage.getRecentlyPlayedItems(timeLine)
    }

    override fun onCleared() {
        super.onCleared()
        service.cancel()
    }

}
