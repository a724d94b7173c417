// Stand-in for the Fetch 2 download library (com.tonyodev.fetch2core) in this SDK's build.
package com.tonyodev.fetch2core

import java.net.HttpURLConnection

/** Opens the HTTP connections that Fetch reads a download's bytes from. */
interface Downloader {
    enum class FileDownloaderType { PARALLEL }

    /** A connection for url; from fromByte on (a Range request) when fromByte is above 0. */
    fun connect(url: String, fromByte: Long): HttpURLConnection
}
