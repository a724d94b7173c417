// Stand-in for the Fetch 2 download library (com.tonyodev.fetch2core) in this SDK's build.
package com.tonyodev.fetch2core

/** A callback with one result, called on the main thread. */
fun interface Func<R> {
    fun call(result: R)
}
