/*
 * Callback contract through which both favorites adapters report row taps and swipe deletions.
 */
package com.talvafen.panther.sdk.feature.favorites.adapter

import com.talvafen.panther.sdk.api.pojo.response.playlistdetail.TrackListItem

interface OnFavoriteItemListener {
    fun onFavoriteClicked(track: TrackListItem)
    fun onFavoriteDeleted(track: TrackListItem)

}
