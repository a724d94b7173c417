/*
 * Manages offline downloads of playlist tracks with the Fetch library and mirrors their state to
 * LiveData, EventBus and the song database. A full-playlist download is keyed by the hash of the
 * playlist name: startDownloading records a DownloadEntity under that hash, getSongs builds and
 * enqueues one Fetch group, and the Fetch callbacks below track percent progress per download.
 * They also write each finished file path back into the stored album and stamp a completion time
 * once all tracked progress reaches 100. Silent downloads from startDownloadSilently are tracked
 * by download id instead. idHashes and the silent id list persist in shared preferences through
 * saveInfo, and isAvailableOffline drops playlists completed seven or more days earlier, deleting
 * their files.
 */
package com.talvafen.panther.sdk.downloader

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.MutableLiveData
import com.talvafen.panther.sdk.R
import com.talvafen.panther.sdk.api.pojo.response.playlistdetail.DetailResponse
import com.talvafen.panther.sdk.api.pojo.response.playlistdetail.TrackListItem
import com.talvafen.panther.sdk.db.PantherDb
import com.talvafen.panther.sdk.ui.fragment.podcastFragment.events.PodcastDownloadCancelled
import com.talvafen.panther.sdk.ui.fragment.podcastFragment.events.PodcastDownloadCompleted
import com.talvafen.panther.sdk.ui.fragment.podcastFragment.events.PodcastDownloadError
import com.talvafen.panther.sdk.ui.fragment.podcastFragment.events.PodcastDownloadProgress
import com.talvafen.panther.sdk.ui.fragment.podcastFragment.events.PodcastDownloadQueued
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.Error
import com.tonyodev.fetch2.Fetch
import com.tonyodev.fetch2.FetchConfiguration
import com.tonyodev.fetch2.FetchListener
import com.tonyodev.fetch2.HttpUrlConnectionDownloader
import com.tonyodev.fetch2.Request
import com.tonyodev.fetch2core.DownloadBlock
import com.tonyodev.fetch2core.Downloader
import com.tonyodev.fetch2core.Func
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import java.io.File
import org.greenrobot.eventbus.EventBus
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Days
import timber.log.Timber

const val DAYS_DIFFERENCE = 7

/**
 * Registers itself as the listener of fetchMain in init, so this instance receives its download
 * callbacks; onDestroy must be called to cancel work, persist state and close Fetch.
 */
class DownloadManager(val application: Application) : FetchListener {
    /**
     * Retries allowed per download after its first failed attempt; handleError and retryDownload
     * both compare the retry_count extra against it.
     */
    private val MAX_RETRIES = 2
    /**
     * Parent of every coroutine launched through scope; onDestroy cancels it, which stops pending
     * getSongs and updateAlbum work.
     */
    private var parentJob = Job()
    /**
     * Built from the coroutineContext getter below, which reads parentJob, so parentJob must be
     * initialised before this line; launches use the main dispatcher unless another dispatcher is
     * passed.
     */
    private val scope = CoroutineScope(coroutineContext)
    /**
     * DAO for stored album details (DetailResponse); read and rewritten by getSongs, updateAlbum
     * and the two remove helpers.
     */
    val songDao = PantherDb.getDatabase(application).songDao

    private val albums = ArrayList<DetailResponse>()

    /**
     * Shared-preference keys under which saveInfo stores idHashes and simpleDownloads as JSON.
     */
    private val GROUPIDS = "GROUP_IDS"
    private val SIMPLE_IDS = "SIMPLE_IDS"

    /**
     * Each LiveData is set with postValue from Fetch callbacks, which may run off the main thread;
     * the same updates also go out as EventBus events.
     */
    val downloaded: MutableLiveData<Download> = MutableLiveData()
    val queued: MutableLiveData<Download> = MutableLiveData()
    val downloadProgress: MutableLiveData<Download> = MutableLiveData()
    val cancelled: MutableLiveData<Download> = MutableLiveData()
    /**
     * Holds a (title, message) pair of string resources chosen by handleError.
     */
    val downloadError: MutableLiveData<Pair<String, String>> = MutableLiveData()

    /**
     * Progress per download, keyed "groupHash_downloadId", as (percent done, 100). onCompleted
     * sums all entries to decide whether a playlist is finished, and the stop and cancel paths
     * remove a group's keys. It is kept only in memory.
     */
    val idHashesProgress = HashMap<String, Pair<Int, Int>>()

    /**
     * getSongs stores here the batch it enqueues, keyed by the playlist name hash.
     */
    private val requestMap = HashMap<Int, ArrayList<Request>>()



    /**
     * Backing store that keeps idHashes and simpleDownloads across app restarts.
     */
    val pref: SharedPreferences = application.getSharedPreferences("PANTHER", Context.MODE_PRIVATE)
    
    /**
     * Playlist name hash to DownloadEntity; a present key is what isAvailableOffline treats as
     * offline access, and the keys are also the Fetch group ids that cancelRequests cancels.
     * Restored from preferences here, or empty when nothing was saved.
     */
    val idHashes = pref.getString(GROUPIDS, "").let {
        if (!it.isNullOrEmpty()) {
            Gson().fromJson(it, object : TypeToken<HashMap<Int, DownloadEntity>>() {}.type) as HashMap<Int, DownloadEntity>
        } else {
            HashMap<Int, DownloadEntity>()
        }
    }

    /**
     * Fetch download ids of silent requests; resumeDownloading resumes them, onDestroy pauses them
     * and onCompleted removes each id as it finishes.
     */
    private val simpleDownloads = pref.getString(SIMPLE_IDS, "").let {
        if (!it.isNullOrEmpty()) {
            Gson().fromJson(it, object : TypeToken<ArrayList<Int>>() {}.type) as ArrayList<Int>
        } else {
            ArrayList<Int>()
        }
    }

    /**
     * Main-thread context tied to parentJob; as a getter it has no backing field and is valid once
     * parentJob is set.
     */
    private val coroutineContext: CoroutineContext
        get() = parentJob + Dispatchers.Main

    /**
     * Assigned once in init; every enqueue, pause, cancel and retry goes through it.
     */
    val fetchMain: Fetch

    /**
     * Up to four downloads run at once in the "Main" namespace, each fetched with the parallel
     * HttpUrlConnection downloader, and Fetch retries automatically when the network returns.
     */
    init {
        val builder = FetchConfiguration.Builder(application)
        builder.setNamespace("Main")
        builder.setDownloadConcurrentLimit(4)
        builder.enableLogging(true)
        builder.enableRetryOnNetworkGain(true)

        val httpUrlConnectionDownloader = HttpUrlConnectionDownloader(Downloader.FileDownloaderType.PARALLEL);
        builder.setHttpDownloader(httpUrlConnectionDownloader)
        fetchMain = Fetch.Impl.getInstance(builder.build())

        // Registering routes the callbacks of fetchMain to the overrides below; onDestroy removes
        // this listener before closing.
        fetchMain.addListener(this)
    }

    /**
     * Records the entity before any download starts, so completion callbacks for this group find
     * it; the entity is only persisted by a later saveInfo call.
     */
    fun startDownloading(id: Int, name: String, songs: ArrayList<TrackListItem>) {
        idHashes[name.hashCode()] = DownloadEntity(id)

        getSongs(id, name, songs)
    }
    
    /**
     * Walks backward from index toward 0 and enqueues silent, high-priority requests for tracks
     * with no local file, stopping after two, and returns true only when two were enqueued.
     * Example: at index 3, with track 3 local and tracks 2 and 1 not, it enqueues 2 then 1 and
     * returns true; if only track 0 lacks a file it returns false. index must be a valid position
     * in songs.
     */
    fun startDownloadSilently(index: Int, albumName: String, songs: List<TrackListItem>) : Boolean {
        val requestBuilder = RequestBuilder(application)

        var i = 0
        run runner@{
            var songIndex = index

            while (songIndex >= 0) {
                val song = songs[songIndex]
                if (song.local_file.isNullOrEmpty()) {
                    val req = requestBuilder.prepareFetchRequest(albumName, song)
                    // Recorded before enqueueing so the id can be resumed, paused and persisted
                    // before Fetch reports it.
                    simpleDownloads.add(req.id)

                    enqueueRequest(req)
                    i++

                    if (i == 2) {
                        return@runner
                    }
                }
                songIndex--
            }
        }

        return i == 2
    }

    /**
     * Resumes every silent download id in simpleDownloads, including ids restored from
     * preferences.
     */
    fun resumeDownloading() {
        if (simpleDownloads.isNotEmpty()) {
            fetchMain.resume(simpleDownloads)
        }
    }

    /**
     * Removes a whole playlist from offline use: pauses its Fetch group, drops its entity, deletes
     * its files on a background thread (localRemoved runs on that same thread afterward), clears
     * its progress entries and persists. Does nothing when no entity exists for the name.
     */
    fun stopDownloading(name: String, localRemoved:(() -> Unit)? = null) {
        val downloadGroup = name.hashCode()
        val downloadEntity = idHashes[downloadGroup]

        downloadEntity?.let { it ->
            if (!fetchMain.isClosed)
                fetchMain.pauseGroup(downloadGroup)

            //removing offline access
            idHashes.remove(downloadGroup)
            // removeOutdatedPlaylist does blocking DAO and disk work, so it runs off the caller's
            // thread.
            Thread {
                removeOutdatedPlaylist(it.id)
                localRemoved?.invoke()
            }.start()

            //Removing download progress caches
            val downloadWithProgress = arrayListOf<String>()
            for (entry in idHashesProgress.entries) {
                val cacheKey = entry.key
                // The underscore keeps group 12 from matching the keys of group 123.
                if (cacheKey.startsWith("${downloadGroup}_")) {
                    downloadWithProgress.add(cacheKey)
                }
            }

            downloadWithProgress.forEach {
                idHashesProgress.remove(it)
            }

            saveInfo()
        }
    }

    /**
     * Removes one track from an offline playlist: cancels its Fetch download when downloadId is
     * given and deletes its local file in the background, while the playlist entity stays so the
     * remaining tracks stay available offline.
     */
    fun stopDownloading(name: String, trackId: Int, downloadId: Int? = null) {
        val downloadGroup = name.hashCode()
        val downloadEntity = idHashes[downloadGroup]

        downloadEntity?.let {
            if (downloadId != null) {
                fetchMain.cancel(downloadId)
            }

            //removing offline access
            Thread {
                removeOutdatedTrack(it.id, trackId)
            }.start()

            //Removing download progress caches
            val downloadWithProgress = arrayListOf<String>()
            for (entry in idHashesProgress.entries) {
                val cacheKey = entry.key
                // Only this single download's progress entry is cleared; the other tracks of the
                // group keep theirs.
                if (cacheKey == "${downloadGroup}_${downloadId}") {
                    downloadWithProgress.add(cacheKey)
                }
            }

            downloadWithProgress.forEach {
                idHashesProgress.remove(it)
            }

            saveInfo()
        }
    }

    /**
     * Enqueue failures reach handleError without a Download, so the retry branch there cannot
     * apply and the no-space or generic error is posted instead.
     */
    private fun enqueueRequest(request: Request) {
        if (!fetchMain.isClosed) {
            fetchMain.enqueue(request, Func {

            }, Func {
                Timber.d("EnqueueError: %s", it.toString())
                handleError(it, null)
            })
        }
    }

    /**
     * Runs on the IO dispatcher: loads the stored album for id, builds requests for the requested
     * songs not yet on disk and enqueues them as one batch. Nothing is enqueued when no album is
     * stored or every requested song already has a local file.
     */
    private fun getSongs(id: Int, name: String, songs: ArrayList<TrackListItem>) = scope.launch(Dispatchers.IO) {
        launch {
            val response = async {
                songDao.getAllSongs(id)
            }

            val existing = response.await()
            if (existing != null) {
                val requestBuilder = RequestBuilder(application)
                val requests = requestBuilder.prepareFetchRequests(existing, songs)

                if (requests.isNotEmpty()) {
                    requestMap[name.hashCode()] = requests

                    val glide = Glide.with(application)
                    songs.forEach {
                        glide.download(it.cover_image_url)
                    }

                    // Receives the per-request results of the batch; only entries whose error is
                    // not NONE are reported, each without a Download.
                    val fetchListener = Func<List<Pair<Request, Error>>> { list ->
                        list.forEach {
                            if (it.second != Error.NONE)
                                handleError(it.second, null)
                        }
                    }
                    fetchMain.enqueue(requests, fetchListener)
                }
            }
        }
    }

    /**
     * After a download completes, finds the track in the group's stored album whose file_url
     * equals the download URL, sets its local_file to the downloaded path and writes the album
     * back. Skipped when the group has no entity, such as after the playlist was stopped.
     */
    private fun updateAlbum(download: Download) = scope.launch(Dispatchers.IO) {
        val downloadGroup = download.group
        val downloadEntity = idHashes[downloadGroup]

        // One update at a time: each rewrites the whole album, so parallel ones lost local_files.
        downloadEntity?.let { synchronized(this@DownloadManager) {
            val detailResponse = songDao.getAllSongs(it.id)
            if (detailResponse != null) {
                val trackListItems = detailResponse.track_list!!

                for (track in trackListItems) {
                    // Matching is by URL, so the first track with that URL receives the path.
                    if (track.file_url!!.contentEquals(download.url)) {
                        track.local_file = download.file
                        break
                    }
                }

                Timber.d("Album Updated %s", songDao.update(detailResponse).toString())
            }
        } }
    }

    override fun onAdded(download: Download) {

    }

    /**
     * Fetch reports cancels per download, but this drops the whole group's entity and all its
     * progress entries, so cancelling one download of a group ends offline access for that
     * playlist.
     */
    override fun onCancelled(download: Download) {
        //removing offline access
        idHashes.remove(download.group)

        //Removing download progress caches
        val downloadWithProgress = arrayListOf<String>()
        for (entry in idHashesProgress.entries) {
            val cacheKey = entry.key
            if (cacheKey.startsWith("${download.group}_")) {
                downloadWithProgress.add(cacheKey)
            }
        }

        downloadWithProgress.forEach {
            idHashesProgress.remove(it)
        }

        saveInfo()

        downloadProgress.postValue(download)
        EventBus.getDefault().post(PodcastDownloadProgress(download.extras.getInt("id", -1), download.progress, download))

        cancelled.postValue(download)
        EventBus.getDefault().post(PodcastDownloadCancelled(download.extras.getInt("id", -1), download))
    }

    /**
     * Stores the file path in the album and marks the download's progress as 100 of 100. Then it
     * either forgets a silent download id or checks whether every tracked download has finished.
     */
    override fun onCompleted(download: Download) {
        updateAlbum(download)
        downloaded.postValue(download)
        EventBus.getDefault().post(PodcastDownloadCompleted(download.extras.getInt("id", -1), download))

        // Written for silent downloads too, so their keys also enter the completion sum below.
        idHashesProgress["${download.group}_${download.id}"] = Pair(100, 100)

        downloadProgress.postValue(download)
        EventBus.getDefault().post(PodcastDownloadProgress(download.extras.getInt("id", -1), download.progress, download))

        val isSilent = download.extras.getBoolean("is_silent_download", false)
        if (isSilent) {
            run runner@{
                // Stops after the first matching id, ending the iteration right after the removal.
                simpleDownloads.forEach {
                    if (download.id == it) {
                        simpleDownloads.remove(it)
                        return@runner
                    }
                }
            }
        } else {
            var cacheSum = 0
            var totalSum = 0

            // Sums across every key, not only this group's, so the time is set only when all
            // tracked downloads are at 100. Example: entries (100,100) and (40,100) give 140 <
            // 200, so no timestamp yet; once the second reaches (100,100) the sums match and the
            // time is set.
            for (hash in idHashesProgress.entries) {
                cacheSum = cacheSum.plus(hash.value.first)
                totalSum = totalSum.plus(hash.value.second)
            }

            if (cacheSum >= totalSum) {
                // Stored as a UTC ISO string; isAvailableOffline parses it back to measure its
                // age.
                val time = DateTime(DateTimeZone.UTC)

                idHashes[download.group]?.completedTime = time.toString()
                saveInfo()
            }
        }

        Timber.d("OnCompleted %s", download.file + " downloadGroupId" + download.group)
    }

    override fun onDeleted(download: Download) {

    }

    override fun onDownloadBlockUpdated(download: Download, downloadBlock: DownloadBlock, totalBlocks: Int) {

    }

    /**
     * Passes the Download on so that handleError can retry it.
     */
    override fun onError(download: Download, error: Error, throwable: Throwable?) {
        Timber.d("onError: %s", download.error.toString())
        handleError(error, download)
    }

    /**
     * Maps a Fetch error to either a retry or a user-facing (title, message) pair posted to
     * downloadError and EventBus; each error that is not retried first cancels every playlist
     * group. The event id is the track id extra, or -1 without a Download.
     */
    private fun handleError(error: Error, download: Download?) {
        when (error) {
            Error.NO_STORAGE_SPACE -> {
                //cancel all requests
                cancelRequests()

                val title = application.getString(R.string.download_no_space_left_title)
                val body = application.getString(R.string.download_no_space_left_message)
                val errorPair = Pair(title, body)

                downloadError.postValue(errorPair)
                EventBus.getDefault().post(PodcastDownloadError(download?.extras?.getInt("id", -1) ?: -1, errorPair, download))
            }

            // These errors are retried only when a Download is available, up to MAX_RETRIES times.
            Error.HTTP_NOT_FOUND,
            Error.REQUEST_NOT_SUCCESSFUL,
            Error.UNKNOWN_HOST,
            Error.CONNECTION_TIMED_OUT,
            Error.EMPTY_RESPONSE_FROM_SERVER -> {
                if (download != null && download.extras.getInt("retry_count", 0) < MAX_RETRIES) {
                    retryDownload(download)
                } else {
                    //cancel all requests
                    cancelRequests()

                    val title = application.getString(R.string.download_generic_title)
                    val body = application.getString(R.string.download_generic_message)
                    val errorPair = Pair(title, body)

                    downloadError.postValue(errorPair)
                    EventBus.getDefault().post(PodcastDownloadError(download?.extras?.getInt("id", -1) ?: -1, errorPair, download))
                }
            }

            else -> {
                //cancel all requests
                cancelRequests()

                val title = application.getString(R.string.download_generic_title)
                val body = application.getString(R.string.download_generic_message)
                val errorPair = Pair(title, body)

                downloadError.postValue(errorPair)
                EventBus.getDefault().post(PodcastDownloadError(download?.extras?.getInt("id", -1) ?: -1, errorPair, download))
            }
        }
    }

    private fun retryDownload(download: Download) {
        Timber.d("onError: %s", "initiating download retry")
        // The count lives in the download's extras, so it persists across retries. With
        // MAX_RETRIES = 2, a download gets at most three attempts. After that, handleError posts
        // the generic error.
        val retry = download.extras.getInt("retry_count", 0)
        if (retry < MAX_RETRIES) {
            val extras = download.extras.toMutableExtras()
            extras.putInt("retry_count", retry + 1)

            // The incremented count must be stored before retrying, so the retry is issued from
            // the replaceExtras callback.
            fetchMain.replaceExtras(download.id, extras, {
                fetchMain.retry(download.id)
            })
        }
    }

    override fun onPaused(download: Download) {

    }

    /**
     * Records percent progress for non-silent downloads and forwards every update to observers. An
     * entry already at 100 is left unchanged, so (100,100) stays even if a later callback reports
     * 98.
     */
    override fun onProgress(download: Download, etaInMilliSeconds: Long, downloadedBytesPerSecond: Long) {
        Timber.d("onProgress %s", "downloaded bytes: $downloadedBytesPerSecond")
        val cacheKey = "${download.group}_${download.id}"
        val isSilent = download.extras.getBoolean("is_silent_download", false)
        val currProg = idHashesProgress[cacheKey]

        if (!isSilent && (currProg == null || currProg.first != 100)) {
            idHashesProgress[cacheKey] = Pair(download.progress, 100)
        }

        downloadProgress.postValue(download)
        EventBus.getDefault().post(PodcastDownloadProgress(download.extras.getInt("id", -1), download.progress, download))
    }

    /**
     * Seeds the progress entry of a non-silent download when it is queued, so its 100 counts in
     * the onCompleted total before any progress arrives. Example: three queued tracks at 0 give a
     * total of 300, and the playlist is stamped only after all three reach 100.
     */
    override fun onQueued(download: Download, waitingOnNetwork: Boolean) {
        val isSilent = download.extras.getBoolean("is_silent_download", false)
        if (!isSilent) {
            idHashesProgress["${download.group}_${download.id}"] = Pair(download.progress, 100)
        }

        queued.postValue(download)
        EventBus.getDefault().post(PodcastDownloadQueued(download.extras.getInt("id", -1), download))
    }

    /**
     * Returns whether the named playlist has an entity; one without completedTime, still
     * downloading, counts as available. One completed 7 or more whole days ago is removed and its
     * files deleted on a background thread, so this returns false: completed 8 days ago gives
     * false, 6 days 23 hours ago gives true.
     */
    fun isAvailableOffline(name: String): Boolean {
        var deleteOfflineAccess = false

        val downloadEntity = idHashes[name.hashCode()]
        if (downloadEntity != null) {
            val completedTime = downloadEntity.completedTime
            if (!completedTime.isNullOrEmpty()) {
                val recordTime = DateTime(completedTime)
                val days = getDaysBetween(recordTime)

                if (days >= 7) {
                    deleteOfflineAccess = true
                    Thread {
                        removeOutdatedPlaylist(downloadEntity.id)
                    }.start()
                }
            }
        }

        if (deleteOfflineAccess) {
            idHashes.remove(name.hashCode())
        }

        return idHashes[name.hashCode()] != null
    }

    /**
     * Blocking DAO and file work that callers run on a plain Thread. A track's local_file is
     * cleared only when its file existed and was deleted, then the album is saved back through
     * insertSong.
     */
    private fun removeOutdatedPlaylist(id: Int) {
        val playlist = songDao.getAllSongs(id)

        playlist?.track_list?.forEach {
            if (!it.local_file.isNullOrEmpty()) {
                val file = File(it.local_file)
                if (file.exists() && file.delete())
                    it.local_file = null
            }
        }

        playlist?.let {
            songDao.insertSong(playlist)
        }
    }

    /**
     * Works like removeOutdatedPlaylist, but only on tracks whose id equals trackId.
     */
    private fun removeOutdatedTrack(albumId: Int, trackId: Int) {
        val playlist = songDao.getAllSongs(albumId)

        playlist?.track_list?.forEach {
            if (it.id != null && it.id == trackId) {
                if (!it.local_file.isNullOrEmpty()) {
                    val file = File(it.local_file)
                    if (file.exists() && file.delete())
                        it.local_file = null
                }
            }
        }

        playlist?.let {
            songDao.insertSong(playlist)
        }
    }

    /**
     * Whole days from dateTimeValue to now in UTC; partial days are dropped, so 6 days 23 hours
     * gives 6.
     */
    private fun getDaysBetween(dateTimeValue: DateTime): Int {
        val currentTime = DateTime(DateTimeZone.UTC)
        val between = Days.daysBetween(dateTimeValue, currentTime)
        return between.days
    }

    override fun onStarted(download: Download, downloadBlocks: List<DownloadBlock>, totalBlocks: Int) {

    }

    override fun onWaitingNetwork(download: Download) {

    }

    override fun onRemoved(download: Download) {

    }

    override fun onResumed(download: Download) {
        
    }

    /**
     * Cancels each Fetch group that has an entity in idHashes; a silent download is cancelled only
     * when its album name hash is one of those groups.
     */
    private fun cancelRequests() {
        for (hash in idHashes.iterator()) {
            val downloadGroup = hash.key
            fetchMain.cancelGroup(downloadGroup)
        }
    }

    /**
     * Cancels coroutines first, then downloads, and saves state and removes the listener before
     * Fetch is closed; when Fetch is already closed the block is skipped.
     */
    fun onDestroy() {
        parentJob.cancel()
        cancelRequests()
        
        if (!fetchMain.isClosed) {
            fetchMain.pause(simpleDownloads)

            saveInfo()
            fetchMain.removeListener(this)
            fetchMain.close()
        }
    }

    /**
     * Writes both collections as JSON under their keys with two asynchronous apply calls;
     * idHashesProgress is not saved.
     */
    fun saveInfo() {
        pref.edit().putString(GROUPIDS, Gson().toJson(idHashes)).apply()
        pref.edit().putString(SIMPLE_IDS, Gson().toJson(simpleDownloads)).apply()
    }
}
