// Stand-in for the Fetch 2 download library (com.tonyodev.fetch2) in this SDK's build.
package com.tonyodev.fetch2

import android.content.Context
import com.tonyodev.fetch2core.Downloader

class FetchConfiguration private constructor(
    val namespace: String,
    val concurrentLimit: Int,
    val loggingEnabled: Boolean,
    val httpDownloader: Downloader,
) {
    /** The context is not needed here: downloads go to the absolute paths the requests name. */
    class Builder(@Suppress("UNUSED_PARAMETER") context: Context) {
        private var namespace = "LibGlobalFetchLib"
        private var concurrentLimit = 1
        private var loggingEnabled = false
        private var httpDownloader: Downloader =
            HttpUrlConnectionDownloader(Downloader.FileDownloaderType.PARALLEL)

        fun setNamespace(namespace: String) = apply { this.namespace = namespace }

        fun setDownloadConcurrentLimit(limit: Int) = apply { concurrentLimit = limit }

        fun enableLogging(enabled: Boolean) = apply { loggingEnabled = enabled }

        /**
         * This stand-in does not watch the network, so the setting changes nothing: a download
         * that fails for want of network reports its error, and the caller may retry it.
         */
        fun enableRetryOnNetworkGain(@Suppress("UNUSED_PARAMETER") enabled: Boolean) = this

        fun setHttpDownloader(downloader: Downloader) = apply { httpDownloader = downloader }

        fun build() = FetchConfiguration(namespace, concurrentLimit, loggingEnabled, httpDownloader)
    }
}
