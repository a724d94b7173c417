/*
 * Event for a track's failed download; the Fetch download may be null.
 */
package com.talvafen.panther.sdk.ui.fragment.podcastFragment.events

import com.tonyodev.fetch2.Download

class PodcastDownloadError(
    val trackId: Int,
    val error: Pair<String, String>,
    val download: Download?

)
