/*
 * Carries the track that addFavorite has just stored, posted through EventBus.
 */
package com.talvafen.panther.sdk.feature.favorites

import com.talvafen.panther.sdk.api.pojo.response.playlistdetail.TrackListItem

public data class FavoriteAddedEvent(val track: TrackListItem)
