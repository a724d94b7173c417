/*
 * Event for a track's completed Fetch download, delivered over EventBus.
 */
package com.talvafen.panther.sdk.ui.fragment.podcastFragment.events

import com.tonyodev.fetch2.Download

class PodcastDownloadCompleted(val trackId: Int, val download: Download)
