// Stand-in for the Fetch 2 download library (com.tonyodev.fetch2) in this SDK's build.
package com.tonyodev.fetch2

import com.tonyodev.fetch2core.Func

/**
 * Downloads files over HTTP on background threads; listener callbacks and Func results arrive on
 * the main thread. Downloads are kept in memory for the life of the instance.
 */
interface Fetch {
    val isClosed: Boolean

    fun enqueue(request: Request, func: Func<Request>?, func2: Func<Error>?)
    fun enqueue(requests: List<Request>, func: Func<List<Pair<Request, Error>>>?)
    fun pause(ids: List<Int>)
    fun pauseGroup(id: Int)
    fun resume(ids: List<Int>)
    fun cancel(id: Int)
    fun cancelGroup(id: Int)
    fun retry(id: Int)
    fun replaceExtras(id: Int, extras: Extras, func: Func<Download>?)
    fun addListener(listener: FetchListener)
    fun removeListener(listener: FetchListener)
    fun close()

    companion object Impl {
        @JvmStatic
        fun getInstance(fetchConfiguration: FetchConfiguration): Fetch = FetchImpl(fetchConfiguration)
    }
}
