/*
 * Builds and serves the SQLite database behind PantherDb, which holds three tables: album,
 * DetailResponse and TimeLine. createOpenHelper wraps a RoomOpenHelper delegate that creates,
 * drops and checks those tables against their expected column layout when the file is created,
 * opened or migrated. It then hands that callback to the configured open-helper factory.
 * createInvalidationTracker registers the same three table names so observers hear of writes, and
 * clearAllTables empties them in one transaction. Each DAO getter builds its DAO lazily, once, and
 * shares it with later callers through locking on this object.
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

@SuppressWarnings("unchecked")
public final class PantherDb_Impl extends PantherDb {
  /**
   * Created lazily by getAlbumDao. It is volatile so that a thread reading it outside the lock
   * sees a fully published instance, not a stale null.
   */
  private volatile AlbumDao _albumDao;

  /**
   * Set lazily by getSongDao under the same locking scheme as the album DAO field.
   */
  private volatile SongDao _songDao;

  /**
   * Set lazily by getTimeLineDao under the same locking scheme as the album DAO field.
   */
  private volatile TimeLineDao _timeLineDao;

  /**
   * The base class calls this while it initializes. The returned helper owns the database file
   * named in configuration, and the callback built here decides what happens when that file is
   * new, outdated or opened.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 73 is the schema version that RoomOpenHelper compares with the file's stored version to
    // choose between creation and migration. The hash strings passed after the delegate are
    // checked against the identity hash recorded in room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(73) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Nullability here must match onValidateSchema below. In album only mode, promoted_logo,
        // promoted_link and revision lack NOT NULL, and validation marks exactly those four with
        // notNull false.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `album` (`offline_playlist_url` TEXT NOT NULL, `cover_image_url` TEXT NOT NULL, `cover_image_preview_url` TEXT NOT NULL, `og_image_url` TEXT NOT NULL, `name` TEXT NOT NULL, `name_display` TEXT NOT NULL, `subtitle` TEXT NOT NULL, `subtitle2` TEXT NOT NULL, `mode` TEXT, `promoted_logo` TEXT, `promoted_link` TEXT, `color_code` TEXT NOT NULL, `playlist_url` TEXT NOT NULL, `livechannel_url` TEXT NOT NULL, `available_replay_time` INTEGER NOT NULL, `hidden_in_overview` INTEGER NOT NULL, `description` TEXT NOT NULL, `id` INTEGER NOT NULL, `name_display_html` TEXT NOT NULL, `total_playtime` INTEGER NOT NULL, `updated` TEXT NOT NULL, `outdated` INTEGER NOT NULL, `type` INTEGER NOT NULL, `revision` TEXT, `podcastItems` TEXT NOT NULL, `podcastIndex` INTEGER NOT NULL, `last_date_added` INTEGER NOT NULL, `typeString` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // Every column here except highlight_items may hold null, including the primary key id,
        // which validation records as notNull false with primary-key position 1.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DetailResponse` (`file_url` TEXT, `cover_image_url` TEXT, `og_image_url` TEXT, `name_offline_display` TEXT, `dash_manifest_uri` TEXT, `description` TEXT, `nameDisplayHtml` TEXT, `track_list` TEXT, `offline_playlist_url` TEXT, `hls_manifest_uri` TEXT, `cover_image_preview_url` TEXT, `name` TEXT, `name_display` TEXT, `playlist_url` TEXT, `revision` TEXT, `refreshData` INTEGER, `available_replay_time` INTEGER, `id` INTEGER, `article_list` TEXT, `total_playtime` INTEGER, `track_schedule` TEXT, `updated` TEXT, `promoted_logo` TEXT, `promoted_link` TEXT, `curator_name` TEXT, `curator_thumb` TEXT, `curator_article_id` INTEGER, `articles` TEXT, `highlight_items` TEXT NOT NULL, `share_url` TEXT, `persons` TEXT, `sections` TEXT, PRIMARY KEY(`id`))");
        // Only id, name and playlists are NOT NULL in this table. Validation mirrors this with
        // three notNull true entries.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `TimeLine` (`highlight_items` TEXT, `articles` TEXT, `persons` TEXT, `sections` TEXT, `live_streams` TEXT, `id` INTEGER NOT NULL, `name` TEXT NOT NULL, `playlists` TEXT NOT NULL, `config` TEXT, PRIMARY KEY(`id`))");
        // room_master_table holds one row, under the fixed id 42, whose identity_hash must equal
        // the hash given to RoomOpenHelper. INSERT OR REPLACE overwrites that row instead of
        // failing on its primary key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f7f77e2fa985d828cf3f1a3b2a8f8e9f')");
      }

      // Used for a destructive migration. It drops only the three entity tables and leaves
      // room_master_table in place, then tells the registered callbacks through
      // onDestructiveMigration.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `album`");
        _db.execSQL("DROP TABLE IF EXISTS `DetailResponse`");
        _db.execSQL("DROP TABLE IF EXISTS `TimeLine`");
        // mCallbacks comes from the base class and is null when no callbacks were added, hence the
        // guard. The index loop walks the list in registration order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs for a brand-new file after createAllTables. It only forwards the event, because table
      // creation is already done.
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
        // The open handle is stored in the base class before tracker setup and callbacks, so code
        // reached from them can use it.
        mDatabase = _db;
        // Prepares the invalidation tracker's bookkeeping on this connection. It has to happen on
        // every open, since each open gives a new connection.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes any full-text-search sync triggers before migration steps alter tables, so they
        // do not fire against half-changed tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Nothing is restored after migration, since the invalidation tracker was set up with no FTS
      // shadow tables.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Builds the expected shape of each table, reads the actual shape from the file and compares
      // them, stopping at the first mismatch. On a false result RoomOpenHelper raises an error
      // carrying the returned message, which names the table and entity class and prints both
      // layouts.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The capacity 28 equals album's column count. Each Column takes a name, a type affinity,
        // notNull, a primary-key position (0 for none) and a default value, where null means no
        // default is expected.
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
        // id is the only column with primary-key position 1, matching PRIMARY KEY(`id`) in the
        // CREATE statement.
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
        // These empty sets mean the file is expected to carry no foreign keys and no indices on
        // album.
        final HashSet<TableInfo.ForeignKey> _foreignKeysAlbum = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAlbum = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAlbum = new TableInfo("album", _columnsAlbum, _foreignKeysAlbum, _indicesAlbum);
        // TableInfo.read inspects the table as it exists on disk. If the table is absent, the
        // result has no columns and the comparison below fails.
        final TableInfo _existingAlbum = TableInfo.read(_db, "album");
        if (! _infoAlbum.equals(_existingAlbum)) {
          // The message starts with the table name and its entity class, then gives both layouts,
          // so a mismatch shows exactly which column differs.
          return new RoomOpenHelper.ValidationResult(false, "album(com.talvafen.panther.sdk.db.Album).\n"
                  + " Expected:\n" + _infoAlbum + "\n"
                  + " Found:\n" + _existingAlbum);
        }
        // The capacity 32 equals DetailResponse's column count. Every column but highlight_items
        // is expected to be nullable.
        final HashMap<String, TableInfo.Column> _columnsDetailResponse = new HashMap<String, TableInfo.Column>(32);
        _columnsDetailResponse.put("file_url", new TableInfo.Column("file_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDetailResponse.put("cover_image_url", new TableInfo.Column("cover_image_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDetailResponse.put("og_image_url", new TableInfo.Column("og_image_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDetailResponse.put("name_offline_display", new TableInfo.Column("name_offline_display", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDetailResponse.put("dash_manifest_uri", new TableInfo.Column("dash_manifest_uri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDetailResponse.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDetailResponse.put("nameDisplayHtml", new TableInfo.Column("nameDisplayHtml", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDetailResponse.put("track_list", new TableInfo.Column("track_list", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDetailResponse.put("offline_playlist_url", new TableInfo.Column("offline_playlist_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDetailResponse.put("hls_manifest_uri", new TableInfo.Column("hls_manifest_uri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDetailResponse.put("cover_image_preview_url", new TableInfo.Column("cover_image_preview_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDetailResponse.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDetailResponse.put("name_display", new TableInfo.Column("name_display", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDetailResponse.put("playlist_url", new TableInfo.Column("playlist_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDetailResponse.put("revision", new TableInfo.Column("revision", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDetailResponse.put("refreshData", new TableInfo.Column("refreshData", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDetailResponse.put("available_replay_time", new TableInfo.Column("available_replay_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // id stays notNull false because the CREATE statement leaves out NOT NULL. Changing only
        // one of the two would make validation fail on every open.
        _columnsDetailResponse.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDetailResponse.put("article_list", new TableInfo.Column("article_list", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDetailResponse.put("total_playtime", new TableInfo.Column("total_playtime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDetailResponse.put("track_schedule", new TableInfo.Column("track_schedule", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDetailResponse.put("updated", new TableInfo.Column("updated", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDetailResponse.put("promoted_logo", new TableInfo.Column("promoted_logo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDetailResponse.put("promoted_link", new TableInfo.Column("promoted_link", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDetailResponse.put("curator_name", new TableInfo.Column("curator_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDetailResponse.put("curator_thumb", new TableInfo.Column("curator_thumb", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDetailResponse.put("curator_article_id", new TableInfo.Column("curator_article_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDetailResponse.put("articles", new TableInfo.Column("articles", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The only non-null column in this table, matching `highlight_items` TEXT NOT NULL in the
        // CREATE statement.
        _columnsDetailResponse.put("highlight_items", new TableInfo.Column("highlight_items", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDetailResponse.put("share_url", new TableInfo.Column("share_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDetailResponse.put("persons", new TableInfo.Column("persons", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDetailResponse.put("sections", new TableInfo.Column("sections", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDetailResponse = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDetailResponse = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDetailResponse = new TableInfo("DetailResponse", _columnsDetailResponse, _foreignKeysDetailResponse, _indicesDetailResponse);
        final TableInfo _existingDetailResponse = TableInfo.read(_db, "DetailResponse");
        if (! _infoDetailResponse.equals(_existingDetailResponse)) {
          return new RoomOpenHelper.ValidationResult(false, "DetailResponse(com.talvafen.panther.sdk.api.pojo.response.playlistdetail.DetailResponse).\n"
                  + " Expected:\n" + _infoDetailResponse + "\n"
                  + " Found:\n" + _existingDetailResponse);
        }
        // TimeLine has 9 columns. id, name and playlists are the three notNull entries below.
        final HashMap<String, TableInfo.Column> _columnsTimeLine = new HashMap<String, TableInfo.Column>(9);
        _columnsTimeLine.put("highlight_items", new TableInfo.Column("highlight_items", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimeLine.put("articles", new TableInfo.Column("articles", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimeLine.put("persons", new TableInfo.Column("persons", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimeLine.put("sections", new TableInfo.Column("sections", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimeLine.put("live_streams", new TableInfo.Column("live_streams", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimeLine.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimeLine.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimeLine.put("playlists", new TableInfo.Column("playlists", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimeLine.put("config", new TableInfo.Column("config", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTimeLine = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTimeLine = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTimeLine = new TableInfo("TimeLine", _columnsTimeLine, _foreignKeysTimeLine, _indicesTimeLine);
        // Compared like the other two tables. A missing TimeLine table fails here even when album
        // and DetailResponse matched.
        final TableInfo _existingTimeLine = TableInfo.read(_db, "TimeLine");
        if (! _infoTimeLine.equals(_existingTimeLine)) {
          return new RoomOpenHelper.ValidationResult(false, "TimeLine(com.talvafen.panther.sdk.db.TimeLine).\n"
                  + " Expected:\n" + _infoTimeLine + "\n"
                  + " Found:\n" + _existingTimeLine);
        }
        // This is reached only when all three tables matched their expected layouts.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "f7f77e2fa985d828cf3f1a3b2a8f8e9f", "4b12e3beffef4aad1276a7491bd3ed7c");
    // The open-helper configuration carries the context, the file name from the database
    // configuration and the callback built above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the configuration, so whoever built the database chooses the concrete
    // SQLite implementation.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * The tracker watches exactly these three tables. The empty maps mean no FTS shadow tables and
   * no views need mapping to base tables.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "album","DetailResponse","TimeLine");
  }

  @Override
  public void clearAllTables() {
    // Refuses calls from the main thread unless the builder allowed main-thread queries, because
    // the deletes, checkpoint and VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The transaction opens through the base class, not _db directly, so the base class can
      // coordinate invalidation tracking with these deletes.
      super.beginTransaction();
      // All three deletes share one transaction, so either every table is emptied or, if one
      // throws, none is.
      _db.execSQL("DELETE FROM `album`");
      _db.execSQL("DELETE FROM `DetailResponse`");
      _db.execSQL("DELETE FROM `TimeLine`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction runs even when a delete throws. If setTransactionSuccessful was not
      // reached, the deletes roll back.
      super.endTransaction();
      // A full WAL checkpoint copies committed pages back into the main file before VACUUM. The
      // cursor is closed at once because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite rejects VACUUM inside a transaction. If clearAllTables was called inside an outer
      // transaction, the rows are deleted but the file is not compacted.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Double-checked locking: the unlocked read serves calls after the first. The second null check
   * inside the lock stops two threads that both saw null from creating two instances.
   */
  @Override
  public AlbumDao getAlbumDao() {
    if (_albumDao != null) {
      return _albumDao;
    } else {
      synchronized(this) {
        if(_albumDao == null) {
          _albumDao = new AlbumDao_Impl(this);
        }
        return _albumDao;
      }
    }
  }

  /**
   * Same lazy, locked, single-instance creation as getAlbumDao, backed by the _songDao field.
   */
  @Override
  public SongDao getSongDao() {
    if (_songDao != null) {
      return _songDao;
    } else {
      synchronized(this) {
        if(_songDao == null) {
          _songDao = new SongDao_Impl(this);
        }
        return _songDao;
      }
    }
  }

  /**
   * Same lazy, locked, single-instance creation as getAlbumDao, backed by the _timeLineDao field.
   */
  @Override
  public TimeLineDao getTimeLineDao() {
    if (_timeLineDao != null) {
      return _timeLineDao;
    } else {
      synchronized(this) {
        if(_timeLineDao == null) {
          _timeLineDao = new TimeLineDao_Impl(this);
        }
        return _timeLineDao;
      }
    }
  }
}
