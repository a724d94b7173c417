/*
 * Event for a track's queued Fetch download, delivered over EventBus.
 */
package com.talvafen.panther.sdk.ui.fragment.podcastFragment.events

import com.tonyodev.fetch2.Download

class PodcastDownloadQueued(val trackId: Int, val download: Download)
