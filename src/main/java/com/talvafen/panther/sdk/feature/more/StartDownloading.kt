/*
 * Holds an id, an album name and a mutable list of tracks.
 */
package com.talvafen.panther.sdk.feature.more

import com.talvafen.panther.sdk.api.pojo.response.playlistdetail.TrackListItem
import java.util.ArrayList

data class StartDownloading(val id: Int, val albumName: String, val tracks: ArrayList<TrackListItem>)
