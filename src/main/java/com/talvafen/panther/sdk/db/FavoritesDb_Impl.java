/*
 * Opens, creates, checks and clears the SQLite database behind FavoritesDb, and hands out its
 * three DAOs. createOpenHelper wires a RoomOpenHelper whose delegate creates both tables on first
 * open and drops them on a destructive migration. After a migration, the delegate checks that the
 * tables on disk have exactly the expected columns before Room uses them.
 * createInvalidationTracker names the two tables so that observers are told when either changes.
 * The DAO getters build each DAO lazily, at most once per database instance, and all of them share
 * this database and its transactions.
 */
package com.talvafen.panther.sdk.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Room database with the `favorites` table (TrackListItem rows) and the `album` table (Album
 * rows), in the form room-compiler 2.2 generates. Room.databaseBuilder finds this class by name.
 * The column lists are the ones FavoritesDao_Impl, AlbumsDao_Impl and RecentAlbumsDao_Impl read
 * and write; recently played albums and favorite albums share the `album` table.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class FavoritesDb_Impl extends FavoritesDb {
  // Cached DAO instances, null until first requested. They are volatile so that the unlocked first
  // read in a getter sees a DAO that another thread has fully built and published.
  private volatile FavoritesDao _favoritesDao;

  private volatile AlbumsDao _albumsDao;

  private volatile RecentAlbumsDao _recentAlbumsDao;

  // Room calls this once while building the database. The returned helper opens the file named in
  // configuration only when a connection is first needed, and RoomOpenHelper then runs the
  // delegate's steps as SQLite creates, upgrades or opens that file.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The value passed to Delegate is the schema version. When the file on disk has a lower
    // version, Room runs the configured migrations, or drops and recreates the tables if
    // destructive fallback is allowed, before the schema is validated.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(23) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // IF NOT EXISTS makes this a no-op for a table that is already there. Columns without NOT
        // NULL accept SQL NULL, and every column here must match its entry in _columnsFavorites in
        // onValidateSchema exactly, or opening after a migration fails.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `favorites` (`is_jingle` INTEGER, `needsFadeout` INTEGER NOT NULL, `cue_in_time` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `file_export_url` TEXT, `file_url` TEXT, `artist` TEXT, `updated` TEXT, `total_playtime` INTEGER, `release_date` TEXT, `hls_manifest_uri` TEXT, `album` TEXT, `cover_image_url` TEXT, `dash_manifest_uri` TEXT, `id` INTEGER, `article` INTEGER, `title` TEXT, `description` TEXT, `isExplicit` INTEGER NOT NULL, `next_time` INTEGER, `revision` TEXT, `persons` TEXT, `sections` TEXT, `isPlaying` INTEGER NOT NULL, `isCurrentSong` INTEGER NOT NULL, `isPaused` INTEGER NOT NULL, `scheduledTime` INTEGER NOT NULL, `adjustedVolumeDb` REAL NOT NULL, `local_file` TEXT, `start_time_display` INTEGER NOT NULL, `downloadProgress` INTEGER NOT NULL, `progress` INTEGER NOT NULL, `downloadId` INTEGER NOT NULL, `mode` TEXT NOT NULL, `albumId` INTEGER NOT NULL, `albumName` TEXT NOT NULL, `isDownloading` INTEGER NOT NULL, `offline_playback_allowed` INTEGER NOT NULL, `last_date_added` INTEGER NOT NULL, `recent` INTEGER NOT NULL, `jingle` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // album holds Album rows. podcastItems is TEXT NOT NULL and holds the episode list as JSON
        // written through PodcastItemsConverter, so a list, possibly empty, must be present
        // whenever an album row is written.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `album` (`offline_playlist_url` TEXT NOT NULL, `cover_image_url` TEXT NOT NULL, `cover_image_preview_url` TEXT NOT NULL, `og_image_url` TEXT NOT NULL, `name` TEXT NOT NULL, `name_display` TEXT NOT NULL, `subtitle` TEXT NOT NULL, `subtitle2` TEXT NOT NULL, `mode` TEXT, `promoted_logo` TEXT, `promoted_link` TEXT, `color_code` TEXT NOT NULL, `playlist_url` TEXT NOT NULL, `livechannel_url` TEXT NOT NULL, `available_replay_time` INTEGER NOT NULL, `hidden_in_overview` INTEGER NOT NULL, `description` TEXT NOT NULL, `id` INTEGER NOT NULL, `name_display_html` TEXT NOT NULL, `total_playtime` INTEGER NOT NULL, `updated` TEXT NOT NULL, `outdated` INTEGER NOT NULL, `type` INTEGER NOT NULL, `revision` TEXT, `podcastItems` TEXT NOT NULL, `podcastIndex` INTEGER NOT NULL, `last_date_added` INTEGER NOT NULL, `typeString` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // Room's own bookkeeping table. The identity hash written next is compared on later opens
        // with the hash passed to RoomOpenHelper, and a mismatch makes Room refuse to open a
        // database whose schema changed without a new version.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6db8422c1c66c068e4224022eff8928d')");
      }

      // Runs when Room falls back to a destructive migration. Both tables are dropped and
      // registered callbacks are told, after which RoomOpenHelper calls createAllTables to rebuild
      // them empty.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `favorites`");
        _db.execSQL("DROP TABLE IF EXISTS `album`");
        // mCallbacks stays null when no callback was added to the builder, so each loop over it is
        // guarded.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Fires only when the database file is first created, right after createAllTables, so
      // callbacks see the new, empty tables.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // On every open, mDatabase is set and the invalidation tracker is set up on this
        // connection before user callbacks run. A callback that writes to a table therefore
        // already goes through the tracked database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Removes any Room-made FTS sync triggers before migrations run, as RoomOpenHelper expects.
      // This schema declares no FTS tables, so onPostMigrate has nothing to restore.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Sized for the 41 columns of the CREATE TABLE above. Each Column gives the name, SQL type
        // affinity, notNull flag, primary-key position (0 means not part of the key) and default
        // value.
        final HashMap<String, TableInfo.Column> _columnsFavorites = new HashMap<String, TableInfo.Column>(41);
        _columnsFavorites.put("is_jingle", new TableInfo.Column("is_jingle", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavorites.put("needsFadeout", new TableInfo.Column("needsFadeout", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavorites.put("cue_in_time", new TableInfo.Column("cue_in_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavorites.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavorites.put("file_export_url", new TableInfo.Column("file_export_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavorites.put("file_url", new TableInfo.Column("file_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavorites.put("artist", new TableInfo.Column("artist", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavorites.put("updated", new TableInfo.Column("updated", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavorites.put("total_playtime", new TableInfo.Column("total_playtime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavorites.put("release_date", new TableInfo.Column("release_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavorites.put("hls_manifest_uri", new TableInfo.Column("hls_manifest_uri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavorites.put("album", new TableInfo.Column("album", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavorites.put("cover_image_url", new TableInfo.Column("cover_image_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavorites.put("dash_manifest_uri", new TableInfo.Column("dash_manifest_uri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // id is the only key column (position 1), and it is nullable, matching the CREATE TABLE,
        // where id carries no NOT NULL.
        _columnsFavorites.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavorites.put("article", new TableInfo.Column("article", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavorites.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavorites.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavorites.put("isExplicit", new TableInfo.Column("isExplicit", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavorites.put("next_time", new TableInfo.Column("next_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavorites.put("revision", new TableInfo.Column("revision", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavorites.put("persons", new TableInfo.Column("persons", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavorites.put("sections", new TableInfo.Column("sections", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavorites.put("isPlaying", new TableInfo.Column("isPlaying", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavorites.put("isCurrentSong", new TableInfo.Column("isCurrentSong", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavorites.put("isPaused", new TableInfo.Column("isPaused", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavorites.put("scheduledTime", new TableInfo.Column("scheduledTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavorites.put("adjustedVolumeDb", new TableInfo.Column("adjustedVolumeDb", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavorites.put("local_file", new TableInfo.Column("local_file", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavorites.put("start_time_display", new TableInfo.Column("start_time_display", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavorites.put("downloadProgress", new TableInfo.Column("downloadProgress", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavorites.put("progress", new TableInfo.Column("progress", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavorites.put("downloadId", new TableInfo.Column("downloadId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // mode is NOT NULL in favorites but nullable in album, so a favorite track row needs a
        // mode string while an album row may store NULL there.
        _columnsFavorites.put("mode", new TableInfo.Column("mode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavorites.put("albumId", new TableInfo.Column("albumId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavorites.put("albumName", new TableInfo.Column("albumName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavorites.put("isDownloading", new TableInfo.Column("isDownloading", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavorites.put("offline_playback_allowed", new TableInfo.Column("offline_playback_allowed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavorites.put("last_date_added", new TableInfo.Column("last_date_added", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavorites.put("recent", new TableInfo.Column("recent", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavorites.put("jingle", new TableInfo.Column("jingle", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // No foreign keys or indices are declared, so the table on disk must have none either for
        // the comparison to pass.
        final HashSet<TableInfo.ForeignKey> _foreignKeysFavorites = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFavorites = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFavorites = new TableInfo("favorites", _columnsFavorites, _foreignKeysFavorites, _indicesFavorites);
        // Reads what the table on disk actually has. A missing table reads back with no columns,
        // which fails the comparison just as a changed column would.
        final TableInfo _existingFavorites = TableInfo.read(_db, "favorites");
        if (! _infoFavorites.equals(_existingFavorites)) {
          return new RoomOpenHelper.ValidationResult(false, "favorites(com.talvafen.panther.sdk.api.pojo.response.playlistdetail.TrackListItem).\n"
                  + " Expected:\n" + _infoFavorites + "\n"
                  + " Found:\n" + _existingFavorites);
        }
        // Sized for the 28 album columns. All of them are NOT NULL except mode, promoted_logo,
        // promoted_link and revision, so every other Album field must hold a value when a row is
        // written.
        final HashMap<String, TableInfo.Column> _columnsAlbum = new HashMap<String, TableInfo.Column>(28);
        _columnsAlbum.put("offline_playlist_url", new TableInfo.Column("offline_playlist_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlbum.put("cover_image_url", new TableInfo.Column("cover_image_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlbum.put("cover_image_preview_url", new TableInfo.Column("cover_image_preview_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlbum.put("og_image_url", new TableInfo.Column("og_image_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlbum.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlbum.put("name_display", new TableInfo.Column("name_display", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlbum.put("subtitle", new TableInfo.Column("subtitle", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlbum.put("subtitle2", new TableInfo.Column("subtitle2", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlbum.put("mode", new TableInfo.Column("mode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlbum.put("promoted_logo", new TableInfo.Column("promoted_logo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlbum.put("promoted_link", new TableInfo.Column("promoted_link", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlbum.put("color_code", new TableInfo.Column("color_code", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlbum.put("playlist_url", new TableInfo.Column("playlist_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlbum.put("livechannel_url", new TableInfo.Column("livechannel_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlbum.put("available_replay_time", new TableInfo.Column("available_replay_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlbum.put("hidden_in_overview", new TableInfo.Column("hidden_in_overview", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlbum.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The album key is NOT NULL, so every album row has its id, and writing a second album
        // with the same id conflicts with the existing row.
        _columnsAlbum.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlbum.put("name_display_html", new TableInfo.Column("name_display_html", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlbum.put("total_playtime", new TableInfo.Column("total_playtime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlbum.put("updated", new TableInfo.Column("updated", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlbum.put("outdated", new TableInfo.Column("outdated", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlbum.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlbum.put("revision", new TableInfo.Column("revision", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlbum.put("podcastItems", new TableInfo.Column("podcastItems", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlbum.put("podcastIndex", new TableInfo.Column("podcastIndex", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlbum.put("last_date_added", new TableInfo.Column("last_date_added", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlbum.put("typeString", new TableInfo.Column("typeString", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAlbum = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAlbum = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAlbum = new TableInfo("album", _columnsAlbum, _foreignKeysAlbum, _indicesAlbum);
        final TableInfo _existingAlbum = TableInfo.read(_db, "album");
        // The message names the table and its entity class, followed by the expected and found
        // shapes, so a failed migration shows which column differs.
        if (! _infoAlbum.equals(_existingAlbum)) {
          return new RoomOpenHelper.ValidationResult(false, "album(com.talvafen.panther.sdk.db.Album).\n"
                  + " Expected:\n" + _infoAlbum + "\n"
                  + " Found:\n" + _existingAlbum);
        }
        // Both tables match their expected shapes, so Room goes on to open the database.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "6db8422c1c66c068e4224022eff8928d", "3ad5ec73dceda903edf2ee51f34856fd");
    // The helper is configured with the file name from the builder and with the RoomOpenHelper as
    // its callback, so the delegate's steps run whenever SQLite opens that file.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory given to the builder creates the helper; no connection is opened at this point.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No FTS shadow tables or database views exist in this schema, so both maps stay empty.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Lists the tables whose writes notify registered observers, so an observer of either table is
    // told when a DAO changes it.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "favorites","album");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because emptying the tables and vacuuming the file
    // block on disk work.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes run in one transaction, so either both tables are emptied or, if a delete
      // throws, neither is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `favorites`");
      _db.execSQL("DELETE FROM `album`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint moves the deletions into the main
      // database file, and VACUUM then shrinks that file. VACUUM cannot run inside a transaction,
      // so it is skipped when the caller still holds an outer one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public FavoritesDao getFavoritesDao() {
    if (_favoritesDao != null) {
      return _favoritesDao;
    } else {
      // Double-checked locking: the unlocked read above returns a ready DAO without locking, and
      // the second check under the lock stops two threads that both saw null from each building a
      // DAO.
      synchronized(this) {
        if(_favoritesDao == null) {
          _favoritesDao = new FavoritesDao_Impl(this);
        }
        return _favoritesDao;
      }
    }
  }

  // Same lazy, once-per-database creation as getFavoritesDao, guarded by the same lock on this
  // database.
  @Override
  public AlbumsDao getAlbumsDao() {
    if (_albumsDao != null) {
      return _albumsDao;
    } else {
      synchronized(this) {
        if(_albumsDao == null) {
          _albumsDao = new AlbumsDao_Impl(this);
        }
        return _albumsDao;
      }
    }
  }

  // Same lazy creation again. The DAO this returns shares the album table with the one from
  // getAlbumsDao, so writes through either are seen by both.
  @Override
  public RecentAlbumsDao getRecentAlbumsDao() {
    if (_recentAlbumsDao != null) {
      return _recentAlbumsDao;
    } else {
      synchronized(this) {
        if(_recentAlbumsDao == null) {
          _recentAlbumsDao = new RecentAlbumsDao_Impl(this);
        }
        return _recentAlbumsDao;
      }
    }
  }
}
