// Stand-in for the Fetch 2 download library (com.tonyodev.fetch2core) in this SDK's build.
package com.tonyodev.fetch2core

/** The part of a download's file being fetched; this stand-in fetches each file as one block. */
class DownloadBlock(val downloadId: Int, val downloadedBytes: Long)
