package com.talvafen.panther.sdk.api.pojo.response.playlistdetail

/**
 * The now-playing metadata sent as JSON (Gson) to the cast receiver.
 */
class CastMessageItem {
    var title: String = ""
    var artist: String = ""
    var cover: String = ""
    var album: String = ""
}
