// Stand-in for the Fetch 2 download library (com.tonyodev.fetch2) in this SDK's build.
package com.tonyodev.fetch2

/**
 * A download's state when a callback was raised. progress is 0..100, or -1 while the size is
 * unknown.
 */
class Download(
    val id: Int,
    val url: String,
    val file: String,
    val group: Int,
    val extras: Extras,
    val progress: Int,
    val error: Error,
)
