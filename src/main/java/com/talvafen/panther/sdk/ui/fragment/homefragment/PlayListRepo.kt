/*
 * Builds the timeline request from the configured endpoint plus the device language, and returns a
 * Retrofit call that has not yet run.
 */
package com.talvafen.panther.sdk.ui.fragment.homefragment

import com.talvafen.panther.sdk.api.NetworkModule
import com.talvafen.panther.sdk.api.PlayList
import com.talvafen.panther.sdk.api.endpoint.EndPoints
import com.talvafen.panther.sdk.db.TimeLine
import retrofit2.Call
import java.util.Locale

class PlayListRepo {
    private var api: PlayList = NetworkModule.api
    /**
     * EndPoints.url must be set before this is called, or the !! throws; an English locale appends
     * ?lang=en.
     */
    fun getPlayList(): Call<TimeLine> = api.getMusicList("${EndPoints.url!!}?lang=${Locale.getDefault().language}")
}
