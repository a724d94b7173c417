/*
 * Drives DownloadManager end to end under Robolectric. Each test stores playlist 101 in PantherDb
 * through SongsRepo, asks the manager to download its tracks under the folder name
 * "morning-drive", then polls the stored rows until every local_file is set or cleared. The
 * databases are dropped before each test and the manager is destroyed after it, so no test sees
 * another's rows or pending work. Offline state is read through isAvailableOffline and through the
 * idHashes entry keyed by the folder name's hashCode. One test sets that entry's completedTime
 * directly to move it across the seven-day limit.
 */
package com.talvafen.panther.sdk.downloader

import com.talvafen.panther.sdk.R
import com.talvafen.panther.sdk.api.pojo.response.playlistdetail.DetailResponse
import com.talvafen.panther.sdk.app.HostApp
import com.talvafen.panther.sdk.db.DataTestSupport
import com.talvafen.panther.sdk.db.PantherDb
import com.talvafen.panther.sdk.db.io
import com.talvafen.panther.sdk.ui.fragment.detailfragment.SongsRepo
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

/** Downloads from the stand-in content API on this machine, as the offline switch starts them. */
@RunWith(RobolectricTestRunner::class)
class DownloadManagerTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var manager: DownloadManager
    /**
     * Looked up through PantherDb.getDatabase on each use rather than held, so it follows the
     * database opened after resetDatabases.
     */
    private val songDao get() = PantherDb.getDatabase(app).songDao

    @Before
    fun setUp() {
        // The reset comes before the manager is built, so the manager starts against empty
        // databases and no leftover singleton.
        DataTestSupport.resetDatabases(app)
        manager = DownloadManager(app)
    }

    @After
    fun tearDown() = manager.onDestroy()

    /** Playlist 101 as the app stores it: fetched through SongsRepo and put into PantherDb. */
    private fun storePlaylist(edit: (DetailResponse) -> Unit = {}): DetailResponse {
        // The blocking execute and the Room insert both go through io, off the Robolectric test
        // thread that Room refuses.
        val detail = io { SongsRepo().getPlayList(HostApp.server.baseUrl() + "/playlists/101.json").execute().body()!! }
        // Runs before the insert, so a test can change the fetched detail (for example one track's
        // file_url) and the stored rows match what is then downloaded.
        edit(detail)
        io { songDao.insertSong(detail) }
        return detail
    }

    /**
     * Reads playlist 101 back from Room; the non-null assertion on track_list makes a missing
     * playlist fail here rather than later.
     */
    private fun stored() = io { songDao.getAllSongs(101) }.track_list!!

    /** Switches the playlist offline and waits until every track has its local file. */
    private fun downloadAll(): DetailResponse {
        val detail = storePlaylist()
        // The manager gets a copy of the track list; its progress is observed only through the
        // database rows.
        manager.startDownloading(101, "morning-drive", ArrayList(detail.track_list!!))
        // The wait is bounded at 20 seconds, so the same condition is asserted again on the next
        // line to fail with a clear cause.
        HostApp.idle(20000) { stored().all { !it.local_file.isNullOrEmpty() } }
        assertTrue(stored().all { !it.local_file.isNullOrEmpty() })
        return detail
    }

    @Test
    fun playlistDownloadWritesEveryFileAndGoesOffline() {
        // Before any download the folder name must not count as offline.
        assertFalse(manager.isAvailableOffline("morning-drive"))
        downloadAll()
        for (track in stored()) {
            val file = File(track.local_file!!)
            // Each file must be filesDir/morning-drive/<track id>.wav and have the same byte
            // length as the served WAV of that id, so a truncated or misplaced file fails.
            val served = File("stubs/content-api/data/audio/${track.id}.wav")
            assertEquals(File(app.filesDir, "morning-drive/${track.id}.wav"), file)
            assertEquals(served.length(), file.length())
        }
        // completedTime gets its own wait, separate from the local_file writes checked above.
        HostApp.idle(3000) { manager.idHashes["morning-drive".hashCode()]?.completedTime != null }
        assertTrue(manager.isAvailableOffline("morning-drive"))
        assertTrue(manager.idHashes["morning-drive".hashCode()]?.completedTime != null)
    }

    @Test
    fun stoppingDeletesTheFilesAndClearsLocalFile() {
        downloadAll()
        val files = stored().map { File(it.local_file!!) }
        val removed = AtomicBoolean()
        // The callback is the only signal that removal has finished; it may run on another thread,
        // so the flag is an AtomicBoolean.
        manager.stopDownloading("morning-drive") { removed.set(true) }
        HostApp.idle(10000) { removed.get() }
        assertTrue(removed.get())
        assertTrue(files.none { it.exists() })
        assertTrue(stored().all { it.local_file.isNullOrEmpty() })
        assertFalse(manager.isAvailableOffline("morning-drive"))
    }

    @Test
    fun missingFileReachesDownloadErrorWithTheGenericMessage() {
        // Only the first track's URL is pointed at a path the server does not serve, and only that
        // track is handed to the manager.
        val detail = storePlaylist { it.track_list!![0].file_url = HostApp.server.baseUrl() + "/audio/missing.wav" }
        manager.startDownloading(101, "morning-drive", arrayListOf(detail.track_list!![0]))
        // Waits for the manager to publish a (title, message) pair for the failure.
        HostApp.idle(20000) { manager.downloadError.value != null }
        assertEquals(
            Pair(app.getString(R.string.download_generic_title), app.getString(R.string.download_generic_message)),
            manager.downloadError.value
        )
        // A failed download leaves that track's local_file empty.
        assertTrue(stored()[0].local_file.isNullOrEmpty())
    }

    @Test
    fun contentOlderThanSevenDaysIsNoLongerOffline() {
        downloadAll()
        val files = stored().map { File(it.local_file!!) }
        val entry = manager.idHashes["morning-drive".hashCode()]!!
        // completedTime is stored as a UTC DateTime string: six days back still counts as offline,
        // while seven days back (next lines) does not.
        entry.completedTime = DateTime(DateTimeZone.UTC).minusDays(6).toString()
        assertTrue(manager.isAvailableOffline("morning-drive"))
        entry.completedTime = DateTime(DateTimeZone.UTC).minusDays(7).toString()
        assertFalse(manager.isAvailableOffline("morning-drive"))
        // After the seven-day check has returned false, the files are removed and local_file is
        // cleared in the background, so the test waits for that before checking.
        HostApp.idle(10000) { stored().all { it.local_file.isNullOrEmpty() } }
        assertTrue(files.none { it.exists() })
        assertTrue(stored().all { it.local_file.isNullOrEmpty() })
    }
}
