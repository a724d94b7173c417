/*
 * Retrofit GET calls that fetch a TimeLine or a DetailResponse from a full URL given per call.
 */
package com.talvafen.panther.sdk.api

import com.talvafen.panther.sdk.api.pojo.response.playlistdetail.DetailResponse
import com.talvafen.panther.sdk.db.TimeLine
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Url

interface PlayList {

    @GET
    fun getMusicList(@Url url: String): Call<TimeLine>

    @GET
    fun getDetailList(@Url url: String): Call<DetailResponse>


}
