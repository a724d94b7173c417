package com.talvafen.panther.sdk.api.pojo.response

/**
 * An entry of PlaylistResponse.playlists. Nothing reads its fields, so it declares none; Moshi
 * skips the JSON object's keys.
 */
class PlaylistsItem
