/*
 * Immutable event value carrying one TrackListItem, the removed favorite.
 */
package com.talvafen.panther.sdk.feature.favorites

import com.talvafen.panther.sdk.api.pojo.response.playlistdetail.TrackListItem

data class FavoriteRemovedEvent(val track: TrackListItem)
