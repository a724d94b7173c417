/*
 * Event carrying an updated TrackListItem for subscribers to apply.
 */
package com.talvafen.panther.sdk.ui.fragment.podcastFragment

import com.talvafen.panther.sdk.api.pojo.response.playlistdetail.TrackListItem

data class PodcastUpdatedEvent(val track: TrackListItem)
