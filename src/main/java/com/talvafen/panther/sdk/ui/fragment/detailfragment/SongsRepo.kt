/*
 * Builds the Retrofit call for a playlist's detail data through the shared NetworkModule API.
 */
package com.talvafen.panther.sdk.ui.fragment.detailfragment

import com.talvafen.panther.sdk.api.NetworkModule
import com.talvafen.panther.sdk.api.PlayList
import com.talvafen.panther.sdk.api.pojo.response.playlistdetail.DetailResponse
import java.util.Locale
import retrofit2.Call

class SongsRepo {
    private var api: PlayList = NetworkModule.api

    fun getPlayList(url: String): Call<DetailResponse> {
        // For example, "…/list" with an English default locale becomes "…/list?lang=en".
        return api.getDetailList(url = url + "?lang=${Locale.getDefault().language}")
    }


}
