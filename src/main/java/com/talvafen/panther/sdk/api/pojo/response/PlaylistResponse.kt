/*
 * Moshi model of a named response that holds a list of playlist items.
 */
package com.talvafen.panther.sdk.api.pojo.response

import com.squareup.moshi.Json

data class PlaylistResponse(
    @Json(name = "name")
    val name: String,
    @Json(name = "playlists")
    val playlists: List<PlaylistsItem>
)
