/*
 * Stores Album objects as rows of the SQLite table album through Room and reads them back as new
 * Album objects. The constructor builds four statement holders on one RoomDatabase: an insert
 * adapter, a delete adapter and an update adapter that match on id, and a statement that deletes
 * every row. Each write method runs one of these inside its own transaction. Each read method runs
 * a SELECT, resolves every column index once, then walks the cursor and fills a fresh Album per
 * row through its setters. Text columns map NULL to null, booleans are stored as 1 or 0, and the
 * podcast item list is stored as a single string written and read by TrackConverter.
 */
package com.talvafen.panther.sdk.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements AlbumsDao with blocking calls on the calling thread. Every public method first
 * asserts that it is not running inside a suspending transaction, and only then touches the
 * database.
 */
public final class AlbumsDao_Impl implements AlbumsDao {
  /**
   * Every adapter, shared statement and pooled query in this class is created against this one
   * database, and every transaction below is opened and closed on it.
   */
  private final RoomDatabase __db;

  /**
   * Writes one Album as a complete row of 28 columns. A clash on a unique or primary key replaces
   * the existing row instead of raising an error.
   */
  private final EntityInsertionAdapter<Album> __insertionAdapterOfAlbum;

  /**
   * Deletes by id alone. No other field of the Album passed in is read, so an Album holding only
   * the right id is enough to remove the stored row.
   */
  private final EntityDeletionOrUpdateAdapter<Album> __deletionAdapterOfAlbum;

  /**
   * Overwrites all 28 columns of the row whose id equals the Album's id. No row is created when
   * that id is not stored.
   */
  private final EntityDeletionOrUpdateAdapter<Album> __updateAdapterOfAlbum;

  /**
   * Parameterless statement that empties the table. deleteAllRecords acquires it for one use and
   * releases it afterwards so the compiled form can be reused.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllRecords;

  /**
   * Only wires up the adapters and the shared statement. createQuery is called when a statement is
   * first acquired, so no SQL is compiled or run while this constructor executes.
   */
  public AlbumsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Insert adapter. The order of the column list in createQuery and the bind positions in bind
    // must stay in step.
    this.__insertionAdapterOfAlbum = new EntityInsertionAdapter<Album>(__db) {
      @Override
      public String createQuery() {
        // Bind positions follow this column list: offline_playlist_url is 1, id is 18 and
        // typeString is 28. When the new row clashes with an existing one on a unique or primary
        // key, OR REPLACE deletes the old row and inserts this one instead of failing.
        return "INSERT OR REPLACE INTO `album` (`offline_playlist_url`,`cover_image_url`,`cover_image_preview_url`,`og_image_url`,`name`,`name_display`,`subtitle`,`subtitle2`,`mode`,`promoted_logo`,`promoted_link`,`color_code`,`playlist_url`,`livechannel_url`,`available_replay_time`,`hidden_in_overview`,`description`,`id`,`name_display_html`,`total_playtime`,`updated`,`outdated`,`type`,`revision`,`podcastItems`,`podcastIndex`,`last_date_added`,`typeString`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Album value) {
        // Text fields are checked for null first because Android's bindString rejects a null
        // value. A null field is stored as SQL NULL, and the readers turn it back into null.
        if (value.getOffline_playlist_url() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getOffline_playlist_url());
        }
        if (value.getCover_image_url() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCover_image_url());
        }
        if (value.getCover_image_preview_url() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCover_image_preview_url());
        }
        if (value.getOg_image_url() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getOg_image_url());
        }
        if (value.getName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getName());
        }
        if (value.getName_display() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getName_display());
        }
        if (value.getSubtitle() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getSubtitle());
        }
        if (value.getSubtitle2() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSubtitle2());
        }
        if (value.getMode() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getMode());
        }
        if (value.getPromoted_logo() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getPromoted_logo());
        }
        if (value.getPromoted_link() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getPromoted_link());
        }
        if (value.getColor_code() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getColor_code());
        }
        if (value.getPlaylist_url() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getPlaylist_url());
        }
        if (value.getLivechannel_url() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getLivechannel_url());
        }
        // Primitive getters cannot return null, so these values are bound directly as longs with
        // no NULL branch.
        stmt.bindLong(15, value.getAvailable_replay_time());
        final int _tmp;
        // SQLite has no boolean type, so true is stored as 1 and false as 0. The readers below
        // treat any nonzero value as true.
        _tmp = value.getHidden_in_overview() ? 1 : 0;
        stmt.bindLong(16, _tmp);
        if (value.getDescription() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getDescription());
        }
        // id is written as an ordinary column, and it is also the value the delete and update
        // adapters use to find the row again.
        stmt.bindLong(18, value.getId());
        if (value.getName_display_html() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getName_display_html());
        }
        stmt.bindLong(20, value.getTotal_playtime());
        if (value.getUpdated() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getUpdated());
        }
        final int _tmp_1;
        _tmp_1 = value.getOutdated() ? 1 : 0;
        stmt.bindLong(22, _tmp_1);
        // type is an int getter and is always bound. It is a separate column from typeString at
        // position 28, and this code does not derive either one from the other.
        stmt.bindLong(23, value.getType());
        if (value.getRevision() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getRevision());
        }
        // The podcast item list goes into one text column. Whether NULL is bound depends on what
        // toJson returns, not on whether the list itself is null.
        final String _tmp_2 = TrackConverter.toJson(value.getPodcastItems());
        if (_tmp_2 == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, _tmp_2);
        }
        // podcastIndex and last_date_added come from primitive getters, so a row written here
        // never holds NULL in either column.
        stmt.bindLong(26, value.getPodcastIndex());
        stmt.bindLong(27, value.getLast_date_added());
        if (value.getTypeString() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getTypeString());
        }
      }
    };
    // Delete adapter. Its single placeholder takes the id, and nothing else from the Album is
    // bound.
    this.__deletionAdapterOfAlbum = new EntityDeletionOrUpdateAdapter<Album>(__db) {
      @Override
      public String createQuery() {
        // When no row has the given id, nothing is deleted and no error is raised.
        return "DELETE FROM `album` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Album value) {
        stmt.bindLong(1, value.getId());
      }
    };
    // Update adapter. It reuses the insert's column order and adds one more placeholder for the
    // WHERE clause.
    this.__updateAdapterOfAlbum = new EntityDeletionOrUpdateAdapter<Album>(__db) {
      @Override
      public String createQuery() {
        // Uses the same 28 columns as the insert in the same order, plus a 29th placeholder for
        // WHERE id. If the new values clash with another row on a unique key, OR REPLACE removes
        // that other row instead of aborting the update.
        return "UPDATE OR REPLACE `album` SET `offline_playlist_url` = ?,`cover_image_url` = ?,`cover_image_preview_url` = ?,`og_image_url` = ?,`name` = ?,`name_display` = ?,`subtitle` = ?,`subtitle2` = ?,`mode` = ?,`promoted_logo` = ?,`promoted_link` = ?,`color_code` = ?,`playlist_url` = ?,`livechannel_url` = ?,`available_replay_time` = ?,`hidden_in_overview` = ?,`description` = ?,`id` = ?,`name_display_html` = ?,`total_playtime` = ?,`updated` = ?,`outdated` = ?,`type` = ?,`revision` = ?,`podcastItems` = ?,`podcastIndex` = ?,`last_date_added` = ?,`typeString` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Album value) {
        // Positions 1 to 28 are bound exactly as in the insert adapter. A column change has to be
        // made in both bind methods and in both query strings.
        if (value.getOffline_playlist_url() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getOffline_playlist_url());
        }
        if (value.getCover_image_url() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCover_image_url());
        }
        if (value.getCover_image_preview_url() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCover_image_preview_url());
        }
        if (value.getOg_image_url() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getOg_image_url());
        }
        if (value.getName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getName());
        }
        if (value.getName_display() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getName_display());
        }
        if (value.getSubtitle() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getSubtitle());
        }
        if (value.getSubtitle2() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSubtitle2());
        }
        if (value.getMode() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getMode());
        }
        if (value.getPromoted_logo() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getPromoted_logo());
        }
        if (value.getPromoted_link() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getPromoted_link());
        }
        if (value.getColor_code() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getColor_code());
        }
        if (value.getPlaylist_url() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getPlaylist_url());
        }
        if (value.getLivechannel_url() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getLivechannel_url());
        }
        stmt.bindLong(15, value.getAvailable_replay_time());
        final int _tmp;
        _tmp = value.getHidden_in_overview() ? 1 : 0;
        stmt.bindLong(16, _tmp);
        if (value.getDescription() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getDescription());
        }
        // Position 18 writes back the same id that position 29 matches on, so an update never
        // moves a row to a different id.
        stmt.bindLong(18, value.getId());
        if (value.getName_display_html() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getName_display_html());
        }
        stmt.bindLong(20, value.getTotal_playtime());
        if (value.getUpdated() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getUpdated());
        }
        final int _tmp_1;
        _tmp_1 = value.getOutdated() ? 1 : 0;
        stmt.bindLong(22, _tmp_1);
        stmt.bindLong(23, value.getType());
        if (value.getRevision() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getRevision());
        }
        final String _tmp_2 = TrackConverter.toJson(value.getPodcastItems());
        if (_tmp_2 == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, _tmp_2);
        }
        stmt.bindLong(26, value.getPodcastIndex());
        stmt.bindLong(27, value.getLast_date_added());
        if (value.getTypeString() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getTypeString());
        }
        // Position 29 feeds WHERE id = ?. For example, an Album with id 42 binds 42 at both 18 and
        // 29, so only rows with id 42 change.
        stmt.bindLong(29, value.getId());
      }
    };
    // Shared statement used by deleteAllRecords. It has no parameters, so nothing is bound before
    // it runs.
    this.__preparedStmtOfDeleteAllRecords = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes every album row with no condition. No other table is touched by this statement.
        final String _query = "DELETE FROM album";
        return _query;
      }
    };
  }

  @Override
  public long insert(final Album album) {
    // Fails at once when called inside a suspending transaction. Otherwise the single insert is
    // wrapped in its own transaction, which nests inside any transaction the caller has already
    // opened.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insertAndReturnId returns the SQLite rowid of the written row, or -1 if the insert did not
      // take place. After an OR REPLACE, it is the rowid of the newly inserted row.
      final long _result = __insertionAdapterOfAlbum.insertAndReturnId(album);
      // Marking success is what lets endTransaction commit. If the insert throws, this line is
      // skipped and the transaction rolls back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // The finally block closes the transaction on both the success path and the exception path,
      // committing or rolling back.
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Album album) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the Album's id and runs the DELETE. Its affected-row count is dropped, so
      // callers cannot tell whether a row existed.
      __deletionAdapterOfAlbum.handle(album);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Album album) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The affected-row count is dropped here too. An Album whose id is not stored changes
      // nothing and does not insert a new row.
      __updateAdapterOfAlbum.handle(album);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllRecords() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction begins and released only after it ends, so
    // it stays checked out for the whole write.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllRecords.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns how many rows were removed, and that count is dropped. An
      // already empty table runs without error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Must run after every acquire, including after a failure, or later calls cannot reuse the
      // compiled statement.
      __preparedStmtOfDeleteAllRecords.release(_stmt);
    }
  }

  /**
   * Loads every row. There is no ORDER BY, so the list order is whatever SQLite yields. An empty
   * table gives an empty list, not null.
   */
  @Override
  public List<Album> getAllAlbums() {
    final String _sql = "SELECT * FROM album";
    // Takes a query object from a shared pool with zero bound arguments. It is handed back in the
    // finally block, after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Passing false gets the cursor without a copy, and null means the query cannot be cancelled.
    // No transaction is opened for this read.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once, before the loop, so the column order of SELECT
      // * does not matter. A missing column throws IllegalArgumentException here, before any row
      // is read.
      final int _cursorIndexOfOfflinePlaylistUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "offline_playlist_url");
      final int _cursorIndexOfCoverImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_image_url");
      final int _cursorIndexOfCoverImagePreviewUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_image_preview_url");
      final int _cursorIndexOfOgImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "og_image_url");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfNameDisplay = CursorUtil.getColumnIndexOrThrow(_cursor, "name_display");
      final int _cursorIndexOfSubtitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitle");
      final int _cursorIndexOfSubtitle2 = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitle2");
      final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
      final int _cursorIndexOfPromotedLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "promoted_logo");
      final int _cursorIndexOfPromotedLink = CursorUtil.getColumnIndexOrThrow(_cursor, "promoted_link");
      final int _cursorIndexOfColorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "color_code");
      final int _cursorIndexOfPlaylistUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_url");
      final int _cursorIndexOfLivechannelUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "livechannel_url");
      final int _cursorIndexOfAvailableReplayTime = CursorUtil.getColumnIndexOrThrow(_cursor, "available_replay_time");
      final int _cursorIndexOfHiddenInOverview = CursorUtil.getColumnIndexOrThrow(_cursor, "hidden_in_overview");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNameDisplayHtml = CursorUtil.getColumnIndexOrThrow(_cursor, "name_display_html");
      final int _cursorIndexOfTotalPlaytime = CursorUtil.getColumnIndexOrThrow(_cursor, "total_playtime");
      final int _cursorIndexOfUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "updated");
      final int _cursorIndexOfOutdated = CursorUtil.getColumnIndexOrThrow(_cursor, "outdated");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfRevision = CursorUtil.getColumnIndexOrThrow(_cursor, "revision");
      final int _cursorIndexOfPodcastItems = CursorUtil.getColumnIndexOrThrow(_cursor, "podcastItems");
      final int _cursorIndexOfPodcastIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "podcastIndex");
      final int _cursorIndexOfLastDateAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "last_date_added");
      final int _cursorIndexOfTypeString = CursorUtil.getColumnIndexOrThrow(_cursor, "typeString");
      // Capacity is set to the row count up front. The list still grows only through add in the
      // loop.
      final List<Album> _result = new ArrayList<Album>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext both advances and signals when the
      // rows run out. Zero rows skip the loop entirely.
      while(_cursor.moveToNext()) {
        final Album _item;
        // Each row gets its own new Album, filled field by field through setters in the same order
        // as the insert's columns.
        _item = new Album();
        final String _tmpOffline_playlist_url;
        // Text columns are checked with isNull first, so a stored NULL becomes a Java null rather
        // than depending on how getString treats NULL.
        if (_cursor.isNull(_cursorIndexOfOfflinePlaylistUrl)) {
          _tmpOffline_playlist_url = null;
        } else {
          _tmpOffline_playlist_url = _cursor.getString(_cursorIndexOfOfflinePlaylistUrl);
        }
        _item.setOffline_playlist_url(_tmpOffline_playlist_url);
        final String _tmpCover_image_url;
        if (_cursor.isNull(_cursorIndexOfCoverImageUrl)) {
          _tmpCover_image_url = null;
        } else {
          _tmpCover_image_url = _cursor.getString(_cursorIndexOfCoverImageUrl);
        }
        _item.setCover_image_url(_tmpCover_image_url);
        final String _tmpCover_image_preview_url;
        if (_cursor.isNull(_cursorIndexOfCoverImagePreviewUrl)) {
          _tmpCover_image_preview_url = null;
        } else {
          _tmpCover_image_preview_url = _cursor.getString(_cursorIndexOfCoverImagePreviewUrl);
        }
        _item.setCover_image_preview_url(_tmpCover_image_preview_url);
        final String _tmpOg_image_url;
        if (_cursor.isNull(_cursorIndexOfOgImageUrl)) {
          _tmpOg_image_url = null;
        } else {
          _tmpOg_image_url = _cursor.getString(_cursorIndexOfOgImageUrl);
        }
        _item.setOg_image_url(_tmpOg_image_url);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item.setName(_tmpName);
        final String _tmpName_display;
        if (_cursor.isNull(_cursorIndexOfNameDisplay)) {
          _tmpName_display = null;
        } else {
          _tmpName_display = _cursor.getString(_cursorIndexOfNameDisplay);
        }
        _item.setName_display(_tmpName_display);
        final String _tmpSubtitle;
        if (_cursor.isNull(_cursorIndexOfSubtitle)) {
          _tmpSubtitle = null;
        } else {
          _tmpSubtitle = _cursor.getString(_cursorIndexOfSubtitle);
        }
        _item.setSubtitle(_tmpSubtitle);
        final String _tmpSubtitle2;
        if (_cursor.isNull(_cursorIndexOfSubtitle2)) {
          _tmpSubtitle2 = null;
        } else {
          _tmpSubtitle2 = _cursor.getString(_cursorIndexOfSubtitle2);
        }
        _item.setSubtitle2(_tmpSubtitle2);
        final String _tmpMode;
        if (_cursor.isNull(_cursorIndexOfMode)) {
          _tmpMode = null;
        } else {
          _tmpMode = _cursor.getString(_cursorIndexOfMode);
        }
        _item.setMode(_tmpMode);
        final String _tmpPromoted_logo;
        if (_cursor.isNull(_cursorIndexOfPromotedLogo)) {
          _tmpPromoted_logo = null;
        } else {
          _tmpPromoted_logo = _cursor.getString(_cursorIndexOfPromotedLogo);
        }
        _item.setPromoted_logo(_tmpPromoted_logo);
        final String _tmpPromoted_link;
        if (_cursor.isNull(_cursorIndexOfPromotedLink)) {
          _tmpPromoted_link = null;
        } else {
          _tmpPromoted_link = _cursor.getString(_cursorIndexOfPromotedLink);
        }
        _item.setPromoted_link(_tmpPromoted_link);
        final String _tmpColor_code;
        if (_cursor.isNull(_cursorIndexOfColorCode)) {
          _tmpColor_code = null;
        } else {
          _tmpColor_code = _cursor.getString(_cursorIndexOfColorCode);
        }
        _item.setColor_code(_tmpColor_code);
        final String _tmpPlaylist_url;
        if (_cursor.isNull(_cursorIndexOfPlaylistUrl)) {
          _tmpPlaylist_url = null;
        } else {
          _tmpPlaylist_url = _cursor.getString(_cursorIndexOfPlaylistUrl);
        }
        _item.setPlaylist_url(_tmpPlaylist_url);
        final String _tmpLivechannel_url;
        if (_cursor.isNull(_cursorIndexOfLivechannelUrl)) {
          _tmpLivechannel_url = null;
        } else {
          _tmpLivechannel_url = _cursor.getString(_cursorIndexOfLivechannelUrl);
        }
        _item.setLivechannel_url(_tmpLivechannel_url);
        final int _tmpAvailable_replay_time;
        // Numeric columns are read with no isNull check. The mapping relies on these columns
        // holding a value, which the insert and update adapters provide by binding the primitives
        // every time.
        _tmpAvailable_replay_time = _cursor.getInt(_cursorIndexOfAvailableReplayTime);
        _item.setAvailable_replay_time(_tmpAvailable_replay_time);
        final boolean _tmpHidden_in_overview;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfHiddenInOverview);
        // Any nonzero value reads as true. For example, 1, 2 and -1 all give true, and only 0
        // gives false.
        _tmpHidden_in_overview = _tmp != 0;
        _item.setHidden_in_overview(_tmpHidden_in_overview);
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        _item.setDescription(_tmpDescription);
        final int _tmpId;
        // The row's id is set on the Album, so an Album read here can be passed straight back to
        // update or delete.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpName_display_html;
        if (_cursor.isNull(_cursorIndexOfNameDisplayHtml)) {
          _tmpName_display_html = null;
        } else {
          _tmpName_display_html = _cursor.getString(_cursorIndexOfNameDisplayHtml);
        }
        _item.setName_display_html(_tmpName_display_html);
        final int _tmpTotal_playtime;
        _tmpTotal_playtime = _cursor.getInt(_cursorIndexOfTotalPlaytime);
        _item.setTotal_playtime(_tmpTotal_playtime);
        final String _tmpUpdated;
        if (_cursor.isNull(_cursorIndexOfUpdated)) {
          _tmpUpdated = null;
        } else {
          _tmpUpdated = _cursor.getString(_cursorIndexOfUpdated);
        }
        _item.setUpdated(_tmpUpdated);
        final boolean _tmpOutdated;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfOutdated);
        _tmpOutdated = _tmp_1 != 0;
        _item.setOutdated(_tmpOutdated);
        final int _tmpType;
        // The stored int is set back through setType unchanged. No mapping to typeString or to any
        // other form happens here.
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _item.setType(_tmpType);
        final String _tmpRevision;
        if (_cursor.isNull(_cursorIndexOfRevision)) {
          _tmpRevision = null;
        } else {
          _tmpRevision = _cursor.getString(_cursorIndexOfRevision);
        }
        _item.setRevision(_tmpRevision);
        // Podcast items are rebuilt from one text column per row, so each Album in the result
        // parses its own JSON string.
        final List<com.talvafen.panther.sdk.api.pojo.response.playlistdetail.TrackListItem> _tmpPodcastItems;
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfPodcastItems)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfPodcastItems);
        }
        // The raw string, or null when the column is NULL, goes to TrackConverter.fromJson. What a
        // null input turns into is decided there.
        _tmpPodcastItems = TrackConverter.fromJson(_tmp_2);
        _item.setPodcastItems(_tmpPodcastItems);
        final int _tmpPodcastIndex;
        _tmpPodcastIndex = _cursor.getInt(_cursorIndexOfPodcastIndex);
        _item.setPodcastIndex(_tmpPodcastIndex);
        final long _tmpLast_date_added;
        // last_date_added is the only numeric field read with getLong, which keeps the full 64-bit
        // value written by bindLong.
        _tmpLast_date_added = _cursor.getLong(_cursorIndexOfLastDateAdded);
        _item.setLast_date_added(_tmpLast_date_added);
        final String _tmpTypeString;
        if (_cursor.isNull(_cursorIndexOfTypeString)) {
          _tmpTypeString = null;
        } else {
          _tmpTypeString = _cursor.getString(_cursorIndexOfTypeString);
        }
        _item.setTypeString(_tmpTypeString);
        _result.add(_item);
      }
      // The returned list holds only Album objects. None of them refer to the cursor, which is
      // closed just after this return.
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even when mapping throws, for example
      // from getColumnIndexOrThrow or fromJson.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Album> getAlbumsById(final List<Integer> idList) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The query text is assembled from fixed pieces plus placeholders only. No element of idList
    // is written into the SQL string itself.
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM album WHERE id IN (");
    final int _inputSize = idList.size();
    // Appends one placeholder per element, separated by commas. For example, idList [4, 7, 9]
    // gives SELECT * FROM album WHERE id IN (?,?,?). An empty list gives IN () with nothing to
    // bind.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // There are no fixed parameters besides the list, so the argument count equals the list size.
    // SQLite caps the number of parameters per statement, so the list has to stay below that cap.
    final int _argCount = 0 + _inputSize;
    // The pooled query is sized to exactly the placeholders appended above, so positions 1 to size
    // are all valid.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    // SQLite parameter positions start at 1, not 0.
    int _argIndex = 1;
    for (Integer _item : idList) {
      // A null element binds NULL, and id IN (NULL) never matches anything. For example, [4, null]
      // binds 4 at position 1 and NULL at position 2, and can return only rows with id 4.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        // The Integer is unboxed to int and widened to long for the bind.
        _statement.bindLong(_argIndex, _item);
      }
      // The position advances once per element, including nulls, so positions stay aligned with
      // the placeholders.
      _argIndex ++;
    }
    // The suspending-transaction guard runs only after binding, just before the read. It is still
    // checked before the cursor is opened.
    __db.assertNotSuspendingTransaction();
    // Reads the same way as getAllAlbums: the cursor is not copied, the query cannot be cancelled,
    // and no transaction is opened.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfOfflinePlaylistUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "offline_playlist_url");
      final int _cursorIndexOfCoverImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_image_url");
      final int _cursorIndexOfCoverImagePreviewUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_image_preview_url");
      final int _cursorIndexOfOgImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "og_image_url");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfNameDisplay = CursorUtil.getColumnIndexOrThrow(_cursor, "name_display");
      final int _cursorIndexOfSubtitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitle");
      final int _cursorIndexOfSubtitle2 = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitle2");
      final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
      final int _cursorIndexOfPromotedLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "promoted_logo");
      final int _cursorIndexOfPromotedLink = CursorUtil.getColumnIndexOrThrow(_cursor, "promoted_link");
      final int _cursorIndexOfColorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "color_code");
      final int _cursorIndexOfPlaylistUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_url");
      final int _cursorIndexOfLivechannelUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "livechannel_url");
      final int _cursorIndexOfAvailableReplayTime = CursorUtil.getColumnIndexOrThrow(_cursor, "available_replay_time");
      final int _cursorIndexOfHiddenInOverview = CursorUtil.getColumnIndexOrThrow(_cursor, "hidden_in_overview");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNameDisplayHtml = CursorUtil.getColumnIndexOrThrow(_cursor, "name_display_html");
      final int _cursorIndexOfTotalPlaytime = CursorUtil.getColumnIndexOrThrow(_cursor, "total_playtime");
      final int _cursorIndexOfUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "updated");
      final int _cursorIndexOfOutdated = CursorUtil.getColumnIndexOrThrow(_cursor, "outdated");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfRevision = CursorUtil.getColumnIndexOrThrow(_cursor, "revision");
      final int _cursorIndexOfPodcastItems = CursorUtil.getColumnIndexOrThrow(_cursor, "podcastItems");
      final int _cursorIndexOfPodcastIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "podcastIndex");
      final int _cursorIndexOfLastDateAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "last_date_added");
      final int _cursorIndexOfTypeString = CursorUtil.getColumnIndexOrThrow(_cursor, "typeString");
      // IN tests membership, so each matching row appears once even when its id is repeated in
      // idList. Rows come back in SQLite's order, not in the order of idList, and ids with no row
      // are simply absent.
      final List<Album> _result = new ArrayList<Album>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Album _item_1;
        // The mapping from here to the add call matches getAllAlbums field for field. A change to
        // one column's handling must be repeated in all three readers.
        _item_1 = new Album();
        final String _tmpOffline_playlist_url;
        if (_cursor.isNull(_cursorIndexOfOfflinePlaylistUrl)) {
          _tmpOffline_playlist_url = null;
        } else {
          _tmpOffline_playlist_url = _cursor.getString(_cursorIndexOfOfflinePlaylistUrl);
        }
        _item_1.setOffline_playlist_url(_tmpOffline_playlist_url);
        final String _tmpCover_image_url;
        if (_cursor.isNull(_cursorIndexOfCoverImageUrl)) {
          _tmpCover_image_url = null;
        } else {
          _tmpCover_image_url = _cursor.getString(_cursorIndexOfCoverImageUrl);
        }
        _item_1.setCover_image_url(_tmpCover_image_url);
        final String _tmpCover_image_preview_url;
        if (_cursor.isNull(_cursorIndexOfCoverImagePreviewUrl)) {
          _tmpCover_image_preview_url = null;
        } else {
          _tmpCover_image_preview_url = _cursor.getString(_cursorIndexOfCoverImagePreviewUrl);
        }
        _item_1.setCover_image_preview_url(_tmpCover_image_preview_url);
        final String _tmpOg_image_url;
        if (_cursor.isNull(_cursorIndexOfOgImageUrl)) {
          _tmpOg_image_url = null;
        } else {
          _tmpOg_image_url = _cursor.getString(_cursorIndexOfOgImageUrl);
        }
        _item_1.setOg_image_url(_tmpOg_image_url);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item_1.setName(_tmpName);
        final String _tmpName_display;
        if (_cursor.isNull(_cursorIndexOfNameDisplay)) {
          _tmpName_display = null;
        } else {
          _tmpName_display = _cursor.getString(_cursorIndexOfNameDisplay);
        }
        _item_1.setName_display(_tmpName_display);
        final String _tmpSubtitle;
        if (_cursor.isNull(_cursorIndexOfSubtitle)) {
          _tmpSubtitle = null;
        } else {
          _tmpSubtitle = _cursor.getString(_cursorIndexOfSubtitle);
        }
        _item_1.setSubtitle(_tmpSubtitle);
        final String _tmpSubtitle2;
        if (_cursor.isNull(_cursorIndexOfSubtitle2)) {
          _tmpSubtitle2 = null;
        } else {
          _tmpSubtitle2 = _cursor.getString(_cursorIndexOfSubtitle2);
        }
        _item_1.setSubtitle2(_tmpSubtitle2);
        final String _tmpMode;
        if (_cursor.isNull(_cursorIndexOfMode)) {
          _tmpMode = null;
        } else {
          _tmpMode = _cursor.getString(_cursorIndexOfMode);
        }
        _item_1.setMode(_tmpMode);
        final String _tmpPromoted_logo;
        if (_cursor.isNull(_cursorIndexOfPromotedLogo)) {
          _tmpPromoted_logo = null;
        } else {
          _tmpPromoted_logo = _cursor.getString(_cursorIndexOfPromotedLogo);
        }
        _item_1.setPromoted_logo(_tmpPromoted_logo);
        final String _tmpPromoted_link;
        if (_cursor.isNull(_cursorIndexOfPromotedLink)) {
          _tmpPromoted_link = null;
        } else {
          _tmpPromoted_link = _cursor.getString(_cursorIndexOfPromotedLink);
        }
        _item_1.setPromoted_link(_tmpPromoted_link);
        final String _tmpColor_code;
        if (_cursor.isNull(_cursorIndexOfColorCode)) {
          _tmpColor_code = null;
        } else {
          _tmpColor_code = _cursor.getString(_cursorIndexOfColorCode);
        }
        _item_1.setColor_code(_tmpColor_code);
        final String _tmpPlaylist_url;
        if (_cursor.isNull(_cursorIndexOfPlaylistUrl)) {
          _tmpPlaylist_url = null;
        } else {
          _tmpPlaylist_url = _cursor.getString(_cursorIndexOfPlaylistUrl);
        }
        _item_1.setPlaylist_url(_tmpPlaylist_url);
        final String _tmpLivechannel_url;
        if (_cursor.isNull(_cursorIndexOfLivechannelUrl)) {
          _tmpLivechannel_url = null;
        } else {
          _tmpLivechannel_url = _cursor.getString(_cursorIndexOfLivechannelUrl);
        }
        _item_1.setLivechannel_url(_tmpLivechannel_url);
        final int _tmpAvailable_replay_time;
        _tmpAvailable_replay_time = _cursor.getInt(_cursorIndexOfAvailableReplayTime);
        _item_1.setAvailable_replay_time(_tmpAvailable_replay_time);
        final boolean _tmpHidden_in_overview;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfHiddenInOverview);
        // Same boolean rule as the other readers: only 0 gives false.
        _tmpHidden_in_overview = _tmp != 0;
        _item_1.setHidden_in_overview(_tmpHidden_in_overview);
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        _item_1.setDescription(_tmpDescription);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item_1.setId(_tmpId);
        final String _tmpName_display_html;
        if (_cursor.isNull(_cursorIndexOfNameDisplayHtml)) {
          _tmpName_display_html = null;
        } else {
          _tmpName_display_html = _cursor.getString(_cursorIndexOfNameDisplayHtml);
        }
        _item_1.setName_display_html(_tmpName_display_html);
        final int _tmpTotal_playtime;
        _tmpTotal_playtime = _cursor.getInt(_cursorIndexOfTotalPlaytime);
        _item_1.setTotal_playtime(_tmpTotal_playtime);
        final String _tmpUpdated;
        if (_cursor.isNull(_cursorIndexOfUpdated)) {
          _tmpUpdated = null;
        } else {
          _tmpUpdated = _cursor.getString(_cursorIndexOfUpdated);
        }
        _item_1.setUpdated(_tmpUpdated);
        final boolean _tmpOutdated;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfOutdated);
        _tmpOutdated = _tmp_1 != 0;
        _item_1.setOutdated(_tmpOutdated);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _item_1.setType(_tmpType);
        final String _tmpRevision;
        if (_cursor.isNull(_cursorIndexOfRevision)) {
          _tmpRevision = null;
        } else {
          _tmpRevision = _cursor.getString(_cursorIndexOfRevision);
        }
        _item_1.setRevision(_tmpRevision);
        final List<com.talvafen.panther.sdk.api.pojo.response.playlistdetail.TrackListItem> _tmpPodcastItems;
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfPodcastItems)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfPodcastItems);
        }
        // fromJson runs for every matched row, including rows whose column is NULL.
        _tmpPodcastItems = TrackConverter.fromJson(_tmp_2);
        _item_1.setPodcastItems(_tmpPodcastItems);
        final int _tmpPodcastIndex;
        _tmpPodcastIndex = _cursor.getInt(_cursorIndexOfPodcastIndex);
        _item_1.setPodcastIndex(_tmpPodcastIndex);
        final long _tmpLast_date_added;
        // Read with getLong, as in getAllAlbums, so the value keeps its full width.
        _tmpLast_date_added = _cursor.getLong(_cursorIndexOfLastDateAdded);
        _item_1.setLast_date_added(_tmpLast_date_added);
        final String _tmpTypeString;
        if (_cursor.isNull(_cursorIndexOfTypeString)) {
          _tmpTypeString = null;
        } else {
          _tmpTypeString = _cursor.getString(_cursorIndexOfTypeString);
        }
        _item_1.setTypeString(_tmpTypeString);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      // The cursor is closed first and then the query is returned to the pool. Both steps run even
      // when an exception escapes the loop.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Album> getAlbumsByName(final List<String> nameList) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM album WHERE name IN (");
    final int _inputSize = nameList.size();
    // For example, ["A", "B"] gives WHERE name IN (?,?) with "A" at position 1 and "B" at position
    // 2. Matching follows the column's collation, which in SQLite defaults to exact,
    // case-sensitive text.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    // The argument count equals the list length, as in getAlbumsById, with the same SQLite
    // parameter cap.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : nameList) {
      // A null name binds NULL, which matches no row. Albums whose stored name is NULL can
      // therefore never be found by this method.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        // Names are passed as bound values, never spliced into the SQL, so quotes or commas inside
        // a name are compared literally.
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // The guard against running in a suspending transaction is checked just before the query runs,
    // as in the other readers.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfOfflinePlaylistUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "offline_playlist_url");
      final int _cursorIndexOfCoverImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_image_url");
      final int _cursorIndexOfCoverImagePreviewUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_image_preview_url");
      final int _cursorIndexOfOgImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "og_image_url");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfNameDisplay = CursorUtil.getColumnIndexOrThrow(_cursor, "name_display");
      final int _cursorIndexOfSubtitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitle");
      final int _cursorIndexOfSubtitle2 = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitle2");
      final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
      final int _cursorIndexOfPromotedLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "promoted_logo");
      final int _cursorIndexOfPromotedLink = CursorUtil.getColumnIndexOrThrow(_cursor, "promoted_link");
      final int _cursorIndexOfColorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "color_code");
      final int _cursorIndexOfPlaylistUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_url");
      final int _cursorIndexOfLivechannelUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "livechannel_url");
      final int _cursorIndexOfAvailableReplayTime = CursorUtil.getColumnIndexOrThrow(_cursor, "available_replay_time");
      final int _cursorIndexOfHiddenInOverview = CursorUtil.getColumnIndexOrThrow(_cursor, "hidden_in_overview");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNameDisplayHtml = CursorUtil.getColumnIndexOrThrow(_cursor, "name_display_html");
      final int _cursorIndexOfTotalPlaytime = CursorUtil.getColumnIndexOrThrow(_cursor, "total_playtime");
      final int _cursorIndexOfUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "updated");
      final int _cursorIndexOfOutdated = CursorUtil.getColumnIndexOrThrow(_cursor, "outdated");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfRevision = CursorUtil.getColumnIndexOrThrow(_cursor, "revision");
      final int _cursorIndexOfPodcastItems = CursorUtil.getColumnIndexOrThrow(_cursor, "podcastItems");
      final int _cursorIndexOfPodcastIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "podcastIndex");
      final int _cursorIndexOfLastDateAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "last_date_added");
      final int _cursorIndexOfTypeString = CursorUtil.getColumnIndexOrThrow(_cursor, "typeString");
      // Every row whose name matches is returned. When two rows share a name both appear, so the
      // list can be longer than nameList.
      final List<Album> _result = new ArrayList<Album>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Album _item_1;
        // Each row is mapped into its own new Album exactly as in getAllAlbums.
        _item_1 = new Album();
        final String _tmpOffline_playlist_url;
        if (_cursor.isNull(_cursorIndexOfOfflinePlaylistUrl)) {
          _tmpOffline_playlist_url = null;
        } else {
          _tmpOffline_playlist_url = _cursor.getString(_cursorIndexOfOfflinePlaylistUrl);
        }
        _item_1.setOffline_playlist_url(_tmpOffline_playlist_url);
        final String _tmpCover_image_url;
        if (_cursor.isNull(_cursorIndexOfCoverImageUrl)) {
          _tmpCover_image_url = null;
        } else {
          _tmpCover_image_url = _cursor.getString(_cursorIndexOfCoverImageUrl);
        }
        _item_1.setCover_image_url(_tmpCover_image_url);
        final String _tmpCover_image_preview_url;
        if (_cursor.isNull(_cursorIndexOfCoverImagePreviewUrl)) {
          _tmpCover_image_preview_url = null;
        } else {
          _tmpCover_image_preview_url = _cursor.getString(_cursorIndexOfCoverImagePreviewUrl);
        }
        _item_1.setCover_image_preview_url(_tmpCover_image_preview_url);
        final String _tmpOg_image_url;
        if (_cursor.isNull(_cursorIndexOfOgImageUrl)) {
          _tmpOg_image_url = null;
        } else {
          _tmpOg_image_url = _cursor.getString(_cursorIndexOfOgImageUrl);
        }
        _item_1.setOg_image_url(_tmpOg_image_url);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item_1.setName(_tmpName);
        final String _tmpName_display;
        if (_cursor.isNull(_cursorIndexOfNameDisplay)) {
          _tmpName_display = null;
        } else {
          _tmpName_display = _cursor.getString(_cursorIndexOfNameDisplay);
        }
        _item_1.setName_display(_tmpName_display);
        final String _tmpSubtitle;
        if (_cursor.isNull(_cursorIndexOfSubtitle)) {
          _tmpSubtitle = null;
        } else {
          _tmpSubtitle = _cursor.getString(_cursorIndexOfSubtitle);
        }
        _item_1.setSubtitle(_tmpSubtitle);
        final String _tmpSubtitle2;
        if (_cursor.isNull(_cursorIndexOfSubtitle2)) {
          _tmpSubtitle2 = null;
        } else {
          _tmpSubtitle2 = _cursor.getString(_cursorIndexOfSubtitle2);
        }
        _item_1.setSubtitle2(_tmpSubtitle2);
        final String _tmpMode;
        if (_cursor.isNull(_cursorIndexOfMode)) {
          _tmpMode = null;
        } else {
          _tmpMode = _cursor.getString(_cursorIndexOfMode);
        }
        _item_1.setMode(_tmpMode);
        final String _tmpPromoted_logo;
        if (_cursor.isNull(_cursorIndexOfPromotedLogo)) {
          _tmpPromoted_logo = null;
        } else {
          _tmpPromoted_logo = _cursor.getString(_cursorIndexOfPromotedLogo);
        }
        _item_1.setPromoted_logo(_tmpPromoted_logo);
        final String _tmpPromoted_link;
        if (_cursor.isNull(_cursorIndexOfPromotedLink)) {
          _tmpPromoted_link = null;
        } else {
          _tmpPromoted_link = _cursor.getString(_cursorIndexOfPromotedLink);
        }
        _item_1.setPromoted_link(_tmpPromoted_link);
        final String _tmpColor_code;
        if (_cursor.isNull(_cursorIndexOfColorCode)) {
          _tmpColor_code = null;
        } else {
          _tmpColor_code = _cursor.getString(_cursorIndexOfColorCode);
        }
        _item_1.setColor_code(_tmpColor_code);
        final String _tmpPlaylist_url;
        if (_cursor.isNull(_cursorIndexOfPlaylistUrl)) {
          _tmpPlaylist_url = null;
        } else {
          _tmpPlaylist_url = _cursor.getString(_cursorIndexOfPlaylistUrl);
        }
        _item_1.setPlaylist_url(_tmpPlaylist_url);
        final String _tmpLivechannel_url;
        if (_cursor.isNull(_cursorIndexOfLivechannelUrl)) {
          _tmpLivechannel_url = null;
        } else {
          _tmpLivechannel_url = _cursor.getString(_cursorIndexOfLivechannelUrl);
        }
        _item_1.setLivechannel_url(_tmpLivechannel_url);
        final int _tmpAvailable_replay_time;
        _tmpAvailable_replay_time = _cursor.getInt(_cursorIndexOfAvailableReplayTime);
        _item_1.setAvailable_replay_time(_tmpAvailable_replay_time);
        final boolean _tmpHidden_in_overview;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfHiddenInOverview);
        // Any nonzero hidden_in_overview value becomes true.
        _tmpHidden_in_overview = _tmp != 0;
        _item_1.setHidden_in_overview(_tmpHidden_in_overview);
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        _item_1.setDescription(_tmpDescription);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item_1.setId(_tmpId);
        final String _tmpName_display_html;
        if (_cursor.isNull(_cursorIndexOfNameDisplayHtml)) {
          _tmpName_display_html = null;
        } else {
          _tmpName_display_html = _cursor.getString(_cursorIndexOfNameDisplayHtml);
        }
        _item_1.setName_display_html(_tmpName_display_html);
        final int _tmpTotal_playtime;
        _tmpTotal_playtime = _cursor.getInt(_cursorIndexOfTotalPlaytime);
        _item_1.setTotal_playtime(_tmpTotal_playtime);
        final String _tmpUpdated;
        if (_cursor.isNull(_cursorIndexOfUpdated)) {
          _tmpUpdated = null;
        } else {
          _tmpUpdated = _cursor.getString(_cursorIndexOfUpdated);
        }
        _item_1.setUpdated(_tmpUpdated);
        final boolean _tmpOutdated;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfOutdated);
        _tmpOutdated = _tmp_1 != 0;
        _item_1.setOutdated(_tmpOutdated);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _item_1.setType(_tmpType);
        final String _tmpRevision;
        if (_cursor.isNull(_cursorIndexOfRevision)) {
          _tmpRevision = null;
        } else {
          _tmpRevision = _cursor.getString(_cursorIndexOfRevision);
        }
        _item_1.setRevision(_tmpRevision);
        final List<com.talvafen.panther.sdk.api.pojo.response.playlistdetail.TrackListItem> _tmpPodcastItems;
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfPodcastItems)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfPodcastItems);
        }
        // fromJson is called for each matched row, even when the stored string is NULL.
        _tmpPodcastItems = TrackConverter.fromJson(_tmp_2);
        _item_1.setPodcastItems(_tmpPodcastItems);
        final int _tmpPodcastIndex;
        _tmpPodcastIndex = _cursor.getInt(_cursorIndexOfPodcastIndex);
        _item_1.setPodcastIndex(_tmpPodcastIndex);
        final long _tmpLast_date_added;
        _tmpLast_date_added = _cursor.getLong(_cursorIndexOfLastDateAdded);
        _item_1.setLast_date_added(_tmpLast_date_added);
        final String _tmpTypeString;
        if (_cursor.isNull(_cursorIndexOfTypeString)) {
          _tmpTypeString = null;
        } else {
          _tmpTypeString = _cursor.getString(_cursorIndexOfTypeString);
        }
        _item_1.setTypeString(_tmpTypeString);
        _result.add(_item_1);
      }
      // The list may be empty when no name matched, but it is never null.
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even when an exception escapes the
      // loop, so neither stays open.
      _cursor.close();
      _statement.release();
    }
  }
}
