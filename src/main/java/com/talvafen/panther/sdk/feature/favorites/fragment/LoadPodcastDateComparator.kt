package com.talvafen.panther.sdk.feature.favorites.fragment

import com.talvafen.panther.sdk.api.pojo.response.playlistdetail.TrackListItem

// Orders favorites newest first by the date they were added.
class LoadPodcastDateComparator<T> : Comparator<T> {
    /**
     * b is compared before a, so the order is descending; compareValues puts null dates last. T
     * must be a TrackListItem.
     */
    override fun compare(a: T, b: T): Int = compareValues((b as TrackListItem).last_date_added, (a as TrackListItem).last_date_added)
}
