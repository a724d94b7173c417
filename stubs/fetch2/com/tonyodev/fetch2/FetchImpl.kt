// Stand-in for the Fetch 2 download library (com.tonyodev.fetch2) in this SDK's build.
package com.tonyodev.fetch2

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.tonyodev.fetch2core.DownloadBlock
import com.tonyodev.fetch2core.Func
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.Executors

/**
 * Keeps downloads in memory, runs at most concurrentLimit of them at once on its own threads and
 * posts every callback to the main Looper.
 */
internal class FetchImpl(private val config: FetchConfiguration) : Fetch {

    private enum class Status { QUEUED, DOWNLOADING, PAUSED, COMPLETED, FAILED, CANCELLED }

    private class Record(request: Request, val seq: Long) {
        val id = request.id
        val url = request.url
        val file = request.file
        val group = request.groupId
        val priority = request.priority
        var extras = request.extras
        var status = Status.QUEUED
        var error = Error.NONE
        var downloaded = 0L
        var total = -1L
        // Raised each time a worker starts, so a stopped worker can tell it is no longer current.
        var token = 0
        var connection: HttpURLConnection? = null
    }

    private val lock = Any()
    private val records = HashMap<Int, Record>()
    private var nextSeq = 0L
    private val listeners = CopyOnWriteArraySet<FetchListener>()
    private val mainHandler = Handler(Looper.getMainLooper())
    private val executor = Executors.newCachedThreadPool { runnable ->
        Thread(runnable, "Fetch-${config.namespace}").apply { isDaemon = true }
    }

    @Volatile
    private var closed = false

    override val isClosed: Boolean
        get() = closed

    override fun enqueue(request: Request, func: Func<Request>?, func2: Func<Error>?) {
        val error = synchronized(lock) { add(request) }
        mainHandler.post {
            if (error == Error.NONE) func?.call(request) else func2?.call(error)
        }
        schedule()
    }

    override fun enqueue(requests: List<Request>, func: Func<List<Pair<Request, Error>>>?) {
        val results = synchronized(lock) { requests.map { Pair(it, add(it)) } }
        mainHandler.post { func?.call(results) }
        schedule()
    }

    override fun pause(ids: List<Int>) =
        change({ it.id in ids }, setOf(Status.QUEUED, Status.DOWNLOADING), Status.PAUSED) { l, d -> l.onPaused(d) }

    override fun pauseGroup(id: Int) =
        change({ it.group == id }, setOf(Status.QUEUED, Status.DOWNLOADING), Status.PAUSED) { l, d -> l.onPaused(d) }

    override fun resume(ids: List<Int>) =
        change({ it.id in ids }, setOf(Status.PAUSED), Status.QUEUED) { l, d -> l.onResumed(d) }

    override fun cancel(id: Int) =
        change({ it.id == id }, CANCELLABLE, Status.CANCELLED) { l, d -> l.onCancelled(d) }

    override fun cancelGroup(id: Int) =
        change({ it.group == id }, CANCELLABLE, Status.CANCELLED) { l, d -> l.onCancelled(d) }

    override fun retry(id: Int) =
        change({ it.id == id }, setOf(Status.FAILED, Status.CANCELLED), Status.QUEUED) { l, d -> l.onQueued(d, false) }

    override fun replaceExtras(id: Int, extras: Extras, func: Func<Download>?) {
        val download = synchronized(lock) {
            records[id]?.let {
                it.extras = extras.toMutableExtras().toExtras()
                it.snapshot()
            }
        }
        // An unknown id calls nothing back, whereas the library's replaceExtras takes a second
        // callback that receives the error.
        if (download != null) mainHandler.post { func?.call(download) }
    }

    override fun addListener(listener: FetchListener) {
        listeners.add(listener)
    }

    override fun removeListener(listener: FetchListener) {
        listeners.remove(listener)
    }

    override fun close() {
        if (closed) return
        closed = true
        listeners.clear()
        val connections = synchronized(lock) { records.values.mapNotNull { it.connection } }
        executor.execute { connections.forEach { it.disconnect() } }
        executor.shutdown()
        log("closed")
    }

    /** Adds or re-adds a request; one already queued or downloading is left as it is. */
    private fun add(request: Request): Error {
        // After close, a request is refused with UNKNOWN through the error callback. The library's
        // Fetch instead throws a FetchException for calls made on a closed instance.
        if (closed) return Error.UNKNOWN
        val old = records[request.id]
        if (old != null && (old.status == Status.QUEUED || old.status == Status.DOWNLOADING)) return Error.NONE
        val record = Record(request, nextSeq++)
        records[record.id] = record
        val download = record.snapshot()
        post { it.onAdded(download); it.onQueued(download, false) }
        log("enqueued ${record.id} ${record.url}")
        return Error.NONE
    }

    private fun change(
        match: (Record) -> Boolean,
        from: Set<Status>,
        to: Status,
        callback: (FetchListener, Download) -> Unit,
    ) {
        val stopped = ArrayList<HttpURLConnection>()
        val changed = synchronized(lock) {
            records.values.filter { match(it) && it.status in from }.map {
                if (it.status == Status.DOWNLOADING) it.connection?.let { c -> stopped.add(c) }
                it.status = to
                if (to == Status.QUEUED) it.error = Error.NONE
                it.snapshot()
            }
        }
        // Disconnecting ends a blocked read in the stopped worker; it is done off the caller's thread.
        if (stopped.isNotEmpty() && !closed) executor.execute { stopped.forEach { it.disconnect() } }
        changed.forEach { download -> post { callback(it, download) } }
        schedule()
    }

    private fun schedule() {
        synchronized(lock) {
            if (closed) return
            var running = records.values.count { it.status == Status.DOWNLOADING }
            while (running < config.concurrentLimit) {
                val next = records.values.filter { it.status == Status.QUEUED }
                    .maxWithOrNull(compareBy<Record> { it.priority.ordinal }.thenByDescending { it.seq })
                    ?: break
                next.status = Status.DOWNLOADING
                val token = ++next.token
                running++
                executor.execute { run(next, token) }
            }
        }
    }

    private fun run(record: Record, token: Int) {
        try {
            download(record, token)
        } finally {
            val connection = synchronized(lock) {
                record.connection.takeIf { record.token == token }?.also { record.connection = null }
            }
            connection?.disconnect()
            schedule()
        }
    }

    private fun download(record: Record, token: Int) {
        // Called with the lock held.
        fun active() = !closed && record.token == token && record.status == Status.DOWNLOADING

        val file = File(record.file)
        var error: Error
        var throwable: Throwable? = null
        try {
            // A paused or failed download whose partial file is intact asks for the rest only.
            val from = if (record.downloaded > 0 && file.length() == record.downloaded) record.downloaded else 0L
            val connection = config.httpDownloader.connect(record.url, from)
            synchronized(lock) {
                if (!active()) {
                    connection.disconnect()
                    return
                }
                record.connection = connection
            }
            val code = connection.responseCode
            val length = connection.contentLengthLong
            error = when {
                code == HttpURLConnection.HTTP_NOT_FOUND -> Error.HTTP_NOT_FOUND
                code !in 200..299 -> Error.REQUEST_NOT_SUCCESSFUL
                length == 0L -> Error.EMPTY_RESPONSE_FROM_SERVER
                else -> {
                    val append = from > 0 && code == HttpURLConnection.HTTP_PARTIAL
                    val start = if (append) from else 0L
                    val dir = file.parentFile
                    dir?.mkdirs()
                    if (length > 0 && dir != null && dir.isDirectory && dir.usableSpace < length) {
                        Error.NO_STORAGE_SPACE
                    } else {
                        val started = synchronized(lock) {
                            if (!active()) return
                            record.downloaded = start
                            record.total = if (length > 0) start + length else -1L
                            record.snapshot()
                        }
                        // One block from one connection, whatever downloader type the
                        // configuration names. The library's parallel downloader splits a file
                        // into several ranges fetched at once.
                        val blocks = listOf(DownloadBlock(record.id, start))
                        post { it.onStarted(started, blocks, 1) }
                        log("started ${record.id} from byte $start")
                        copy(connection, file, append, record, ::active)
                    }
                }
            }
        } catch (e: UnknownHostException) {
            error = Error.UNKNOWN_HOST
            throwable = e
        } catch (e: SocketTimeoutException) {
            error = Error.CONNECTION_TIMED_OUT
            throwable = e
        } catch (e: IOException) {
            val message = e.message ?: ""
            error = if ("ENOSPC" in message || "No space left" in message) Error.NO_STORAGE_SPACE else Error.UNKNOWN
            throwable = e
        }

        synchronized(lock) {
            if (!active()) return
            record.status = if (error == Error.NONE) Status.COMPLETED else Status.FAILED
            record.error = error
            record.snapshot()
        }.let { download ->
            if (error == Error.NONE) {
                val block = DownloadBlock(record.id, record.downloaded)
                post { it.onDownloadBlockUpdated(download, block, 1); it.onProgress(download, 0, 0); it.onCompleted(download) }
                log("completed ${record.id} into ${record.file}")
            } else {
                val cause = throwable
                post { it.onError(download, error, cause) }
                log("failed ${record.id}: $error")
            }
        }
    }

    /** Writes the response body into file; returns REQUEST_NOT_SUCCESSFUL for a cut-off body. */
    private fun copy(
        connection: HttpURLConnection,
        file: File,
        append: Boolean,
        record: Record,
        active: () -> Boolean,
    ): Error {
        val buffer = ByteArray(8 * 1024)
        var lastTime = System.currentTimeMillis()
        var lastBytes = record.downloaded
        connection.inputStream.use { input ->
            FileOutputStream(file, append).use { output ->
                while (true) {
                    val read = input.read(buffer)
                    if (read < 0) break
                    output.write(buffer, 0, read)
                    val now = System.currentTimeMillis()
                    val download = synchronized(lock) {
                        record.downloaded += read
                        // Stopped (paused, cancelled, closed): the caller sees that and reports nothing.
                        if (!active()) return Error.NONE
                        if (now - lastTime < PROGRESS_INTERVAL_MS) null else record.snapshot()
                    } ?: continue
                    val bytesPerSecond = (record.downloaded - lastBytes) * 1000 / (now - lastTime)
                    val eta = if (record.total > 0 && bytesPerSecond > 0) {
                        (record.total - record.downloaded) * 1000 / bytesPerSecond
                    } else {
                        -1L
                    }
                    val block = DownloadBlock(record.id, record.downloaded)
                    post { it.onDownloadBlockUpdated(download, block, 1); it.onProgress(download, eta, bytesPerSecond) }
                    lastTime = now
                    lastBytes = record.downloaded
                }
            }
        }
        return if (record.total > 0 && record.downloaded < record.total) Error.REQUEST_NOT_SUCCESSFUL else Error.NONE
    }

    private fun Record.snapshot(): Download {
        val progress = when {
            status == Status.COMPLETED -> 100
            total > 0 -> (downloaded * 100 / total).toInt()
            else -> -1
        }
        return Download(id, url, file, group, extras, progress, error)
    }

    /** Runs block for each listener on the main thread, checking the listeners when it runs. */
    private fun post(block: (FetchListener) -> Unit) {
        mainHandler.post { listeners.forEach(block) }
    }

    private fun log(message: String) {
        if (config.loggingEnabled) Log.d("Fetch", "[${config.namespace}] $message")
    }

    private companion object {
        val CANCELLABLE = setOf(Status.QUEUED, Status.DOWNLOADING, Status.PAUSED, Status.FAILED)
        /**
         * Fixed at half a second here, whereas the library's progress interval is set on its
         * configuration and defaults to two seconds.
         */
        const val PROGRESS_INTERVAL_MS = 500L
    }
}
