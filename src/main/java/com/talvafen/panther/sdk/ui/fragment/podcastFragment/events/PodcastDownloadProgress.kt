/*
 * Event carrying a track's download progress, shown against a maximum of 100.
 */
package com.talvafen.panther.sdk.ui.fragment.podcastFragment.events

import com.tonyodev.fetch2.Download

class PodcastDownloadProgress(val trackId: Int, val progress: Int, val download: Download)
