// Stand-in for the Fetch 2 download library (com.tonyodev.fetch2) in this SDK's build.
package com.tonyodev.fetch2

import com.tonyodev.fetch2core.Downloader
import java.net.HttpURLConnection
import java.net.URL

/** Fetches over java.net.HttpURLConnection; each file comes as one stream whatever the type. */
class HttpUrlConnectionDownloader(
    @Suppress("UNUSED_PARAMETER") fileDownloaderType: Downloader.FileDownloaderType,
) : Downloader {

    override fun connect(url: String, fromByte: Long): HttpURLConnection {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.connectTimeout = TIMEOUT_MS
        connection.readTimeout = TIMEOUT_MS
        connection.instanceFollowRedirects = true
        if (fromByte > 0) connection.setRequestProperty("Range", "bytes=$fromByte-")
        return connection
    }

    private companion object {
        const val TIMEOUT_MS = 20_000
    }
}
