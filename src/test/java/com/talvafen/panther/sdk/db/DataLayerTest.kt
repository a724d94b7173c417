package com.talvafen.panther.sdk.db

import android.app.Application
import android.app.backup.BackupDataInputStream
import android.app.backup.BackupDataOutput
import android.app.backup.BackupHelper
import android.content.Context
import android.content.ContextWrapper
import android.os.Looper
import android.os.ParcelFileDescriptor
import com.google.gson.Gson
import com.talvafen.panther.sdk.BalBackupAgent
import com.talvafen.panther.sdk.api.endpoint.EndPoints
import com.talvafen.panther.sdk.api.pojo.response.playlistdetail.TrackListItem
import com.talvafen.panther.sdk.api.pojo.response.timeline.Person
import com.talvafen.panther.sdk.feature.favorites.BALFavoritesUtils
import com.talvafen.panther.sdk.feature.favorites.fragment.LoadPodcastDateComparator
import com.talvafen.panther.sdk.ui.fragment.detailfragment.PlayListDetailVM
import com.talvafen.panther.sdk.ui.fragment.detailfragment.PlaylistDetailService
import com.talvafen.panther.sdk.ui.fragment.homefragment.PlayListRepo
import com.talvafen.panther.sdk.ui.fragment.homefragment.PlayListService
import com.talvafen.panther.sdk.ui.fragment.homefragment.PlayListVM
import com.talvafen.panther.sdk.ui.playerView.PantherPlayerService
import kotlinx.coroutines.runBlocking
import java.io.File
import java.io.IOException
import java.time.Duration
import java.util.Locale
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.BackupDataEntity
import org.robolectric.shadows.BackupDataInputBuilder
import org.robolectric.shadows.BackupDataOutputFactory

/**
 * The data layer's jobs through its real classes: the repos over Retrofit against a local server,
 * PantherDb and FavoritesDb under Robolectric, BALFavoritesUtils and BalBackupAgent.
 */
@RunWith(RobolectricTestRunner::class)
class DataLayerTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val server = JsonServer()
    private val gson = Gson()

    @Before
    fun setUp() = DataTestSupport.resetDatabases(context)

    @After
    fun tearDown() = server.stop()

    @Test
    fun timelineIsFetchedCachedAndUsedWhenTheApiFails() {
        server.bodies["/timeline"] = resource("api/timeline.json")
        EndPoints.url = server.url("/timeline")
        val timeLine = PlayListRepo().getPlayList().execute().body()!!
        assertEquals("/timeline?lang=${Locale.getDefault().language}", server.hits.single())

        // PlayListStorage.insertTimeLine stores it; getSavedTimeLine reads the cache back.
        val dao = PantherDb.getDatabase(context).timeLineDao
        io { dao.insert(timeLine) }
        assertEquals(gson.toJson(timeLine), gson.toJson(io { dao.all }.single()))

        // An error answer, then no server at all: PlayListService shows the cached timeline and
        // stores it again, which keeps one row.
        server.bodies.clear()
        assertFalse(PlayListRepo().getPlayList().execute().isSuccessful)
        server.stop()
        try {
            PlayListRepo().getPlayList().execute()
            fail("expected a network failure")
        } catch (expected: IOException) {
        }
        val cache = io { dao.all }
        io { dao.insert(cache[0]) }
        assertEquals(gson.toJson(timeLine), gson.toJson(io { dao.all }.single()))
    }

    @Test
    fun detailIsFetchedAgainOnlyWhenItsRevisionChanges() {
        val detailJson = resource("api/detail.json")
        server.bodies["/playlists/11"] = detailJson
        val songDao = PantherDb.getDatabase(context).songDao
        val album = Album().apply { id = 11; playlist_url = server.url("/playlists/11"); revision = "2024-01-02T10:00:00.000000" }
        // Home has cached the timeline, whose articles a stored detail takes along.
        io { PantherDb.getDatabase(context).timeLineDao.insert(gson.fromJson(resource("api/timeline.json"), TimeLine::class.java)) }
        // The playlist screens load a detail through their view model's PlaylistDetailService.
        val service = PlaylistDetailService(PlayListDetailVM(context as Application), context)
        fun load() {
            runBlocking { service.load(album).join() }
            awaitUntil { io { songDao.getAllSongs(11) }?.revision == album.revision }
        }
        load(); load()
        assertEquals(1, server.hits.size)
        assertEquals(2, io { songDao.getAllSongs(11) }.track_schedule!!.size)

        album.revision = "2024-02-01T09:00:00.000000"
        server.bodies["/playlists/11"] = detailJson.replace("2024-01-02T10:00:00.000000", album.revision!!)
        load(); load()
        assertEquals(2, server.hits.size)

        // Pull to refresh flags every cached detail, so the next load fetches again.
        io { songDao.refreshAllData() }
        runBlocking { service.load(album).join() }
        awaitUntil { server.hits.size == 3 }
    }

    @Test
    fun twoThreadsOpeningTheCacheAtOnceShareOneDatabase() {
        // The first caller takes a while to build it (its context is slow to answer); the second
        // comes meanwhile.
        val slow = object : ContextWrapper(context) {
            override fun getApplicationContext(): Context = context.also { Thread.sleep(300) }
        }
        val pool = Executors.newFixedThreadPool(2)
        val opened = pool.invokeAll(List(2) { Callable { PantherDb.getDatabase(slow) } }).map { it.get() }
        pool.shutdown()
        assertSame(opened[0], opened[1])
    }

    @Test
    fun favoritesAreAddedListedNewestFirstAndRemoved() {
        val dao = FavoritesDb.getDatabase(context).getFavoritesDao()
        val episodes = (1..3).map { TrackListItem(id = it, title = "Episode $it", mode = "podcast", last_date_added = 1000L * it) }
        episodes.forEach { BALFavoritesUtils.addFavorite(context, it) }
        // FragmentFavorites lists podcast favorites with LoadPodcastDateComparator.
        fun listed() = io { dao.getAllFavorites(listOf("podcast")) }.sortedWith(LoadPodcastDateComparator()).map { it.id }
        awaitUntil { listed().size == 3 }
        assertEquals(listOf(3, 2, 1), listed())

        BALFavoritesUtils.removeFavorite(context, episodes[1])
        awaitUntil { listed().size == 2 }
        assertEquals(listOf(3, 1), listed())
        assertTrue(io { dao.getAllFavorites(listOf("playlist")) }.isEmpty())
    }

    @Test
    fun recentlyPlayedKeepsTheLatestThree() {
        val dao = FavoritesDb.getDatabase(context).recentAlbumsDao
        // The player service adds each album it starts.
        val service = Robolectric.buildService(PantherPlayerService::class.java).get()
        listOf(1, 2, 3, 4, 2).forEach { id ->
            val before = System.currentTimeMillis()
            Thread.sleep(2)
            service.addRecentAlbum(Album().apply { this.id = id; name = "Album $id" }, "playlist")
            awaitUntil { io { dao.getAllAlbums() }.any { it.id == id && it.last_date_added > before } }
        }
        // Read as PlayListStorage.getRecentlyPlayedItems reads it: newest first.
        assertEquals(listOf(2, 4, 3), io { dao.getAllAlbums() }.sortedByDescending { it.last_date_added }.map { it.id })
    }

    @Test
    fun backupThenRestoreGivesBackFavoritesAndAlbums() {
        val db = FavoritesDb.getDatabase(context)
        val song = TrackListItem(id = 1, title = "Song", artist = "Band", persons = listOf(Person("p1", "Host")), last_date_added = 5)
        val episode = TrackListItem(id = 2, title = "Episode", mode = "podcast", progress = 42)
        val album = Album().apply { id = 7; name = "Talks"; mode = "podcast"; podcastItems = listOf(episode) }
        io {
            db.getFavoritesDao().insert(song)
            db.getFavoritesDao().insert(episode)
            db.getAlbumsDao().insert(album)
        }
        // Restore stamps a new last_date_added, so the snapshot leaves it out.
        fun snapshot() = io {
            gson.toJson(db.getFavoritesDao().getAllFavorites().sortedBy { it.id }.map { it.copy(last_date_added = 0) }) +
                gson.toJson(db.getAlbumsDao().getAllAlbums().onEach { it.last_date_added = 0 })
        }
        val before = snapshot()

        val agent = Robolectric.buildBackupAgent(BalBackupAgent::class.java).create().get()
        val state = ParcelFileDescriptor.open(File(context.cacheDir, "backup-state"),
            ParcelFileDescriptor.MODE_CREATE or ParcelFileDescriptor.MODE_READ_WRITE)
        io { agent.onBackup(null, BackupDataOutputFactory.newInstance(), state) }
        // The backup set carries the favorites_preferences file; restoring onto a fresh install
        // finds neither that file nor the rows.
        val prefs = context.getSharedPreferences("favorites_preferences", Context.MODE_PRIVATE)
        val backedUp = prefs.all.mapValues { it.value as String }
        prefs.edit().clear().commit()
        io {
            db.getFavoritesDao().deleteAllRecords()
            db.getAlbumsDao().deleteAllRecords()
        }
        assertNotEquals(before, snapshot())

        // Android's prefs helper writes the file back in native code, which Robolectric skips;
        // in its place under "prefs", this one puts the backed-up values back.
        agent.addHelper("prefs", object : BackupHelper {
            override fun performBackup(oldState: ParcelFileDescriptor?, data: BackupDataOutput?, newState: ParcelFileDescriptor?) {}
            override fun writeNewStateDescription(newState: ParcelFileDescriptor?) {}
            override fun restoreEntity(data: BackupDataInputStream) {
                prefs.edit().apply { backedUp.forEach { (key, value) -> putString(key, value) } }.commit()
            }
        })
        val backupSet = BackupDataInputBuilder.newBuilder()
            .addEntity(BackupDataEntity.create("prefs:favorites_preferences", ByteArray(1))).build()
        io { agent.onRestore(backupSet, 1, state) }
        assertEquals(before, snapshot())
    }

    private fun awaitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition()) {
            if (System.currentTimeMillis() > end) fail("timed out")
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun aPlaylistLoadsOnAFreshInstallAndItsOnAirSongsGoOnWhenItsScreenComesBack() {
        server.bodies["/playlists/11"] = resource("api/detail.json")
        val album = Album().apply { id = 11; playlist_url = server.url("/playlists/11"); revision = "2024-01-02T10:00:00.000000" }
        // No timeline is stored yet.
        val vm = PlayListDetailVM(context as Application)
        vm.getSongs(album, false)
        awaitUntil { vm.songs.value != null }
        val onAir = mutableListOf<TrackListItem?>()
        vm.onAirSong.observeForever { onAir += it }
        val before = onAir.size
        // FragmentDetail.onResume asks again; the album is current, so nothing loads.
        vm.getSongs(album, false)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10))
        assertTrue(onAir.size > before)
    }

    @Test
    fun aTimelineOrPlaylistThatFailsToLoadShowsAnError() {
        // A timeline the app cannot read is not fetched again and again: Home shows an error.
        server.bodies["/timeline"] = "[]"
        EndPoints.url = server.url("/timeline")
        val home = PlayListVM(context as Application)
        awaitUntil { home.error.value != null }
        assertEquals(1, server.hits.size)
        // A timeline answered with an empty body.
        server.bodies["/timeline"] = "null"
        val empty = PlayListVM(context as Application)
        awaitUntil { empty.error.value != null }
        // A playlist the server answers with an error status.
        val detail = PlayListDetailVM(context as Application)
        detail.getSongs(Album().apply { id = 12; playlist_url = server.url("/playlists/12") }, false)
        awaitUntil { detail.error.value != null }
    }

    @Test
    fun aHostWithoutBuildConfigUnderItsPackageNameGetsTheTimeline() {
        server.bodies["/timeline"] = resource("api/timeline.json")
        EndPoints.url = server.url("/timeline")
        // An app whose applicationId differs from its namespace; the timeline asks for a minimum version.
        val host = object : ContextWrapper(context) { override fun getPackageName() = "com.example.host" }
        val vm = PlayListVM(context as Application)
        val call = PlayListRepo().getPlayList()
        PlayListService(vm, host).onResponse(call, call.execute())
        awaitUntil { vm.timeLine.value != null }
    }
}
