/*
 * Stores and reads Album rows in the SQLite `album` table through Room. The constructor builds
 * four reusable statement helpers on one RoomDatabase: an insert that replaces on conflict, a
 * delete by id, an update by id, and a delete of every row. Each write method runs its helper
 * inside a transaction it opens and closes itself, so an exception before the success mark rolls
 * the write back. getAllAlbums reads every row into a fresh Album through a cursor. Booleans are
 * stored as 0 or 1, and the podcast item list is stored as a JSON string that TrackConverter
 * writes and parses.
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
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements RecentAlbumsDao. The helpers below are created once per instance and reused for every
 * call, so one instance should be built per database and kept.
 */
public final class RecentAlbumsDao_Impl implements RecentAlbumsDao {
  /**
   * The database that every helper was created against. All transactions and queries in this class
   * go through it.
   */
  private final RoomDatabase __db;

  /**
   * Writes a whole Album. Because the SQL is INSERT OR REPLACE, a row that clashes on a unique key
   * is removed and the new one written in its place, so insert also acts as an overwrite.
   */
  private final EntityInsertionAdapter<Album> __insertionAdapterOfAlbum;

  /**
   * Deletes by id only. Every other field of the Album passed in is ignored.
   */
  private final EntityDeletionOrUpdateAdapter<Album> __deletionAdapterOfAlbum;

  /**
   * Rewrites every column of the row whose id matches the Album passed in.
   */
  private final EntityDeletionOrUpdateAdapter<Album> __updateAdapterOfAlbum;

  /**
   * Compiled once and borrowed per call through acquire and release, so the same statement object
   * is not used by two callers at once.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllRecords;

  public RecentAlbumsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAlbum = new EntityInsertionAdapter<Album>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes placeholder positions 1 to 28, which bind below fills by
        // number. Adding or reordering a column means changing this list and both bind methods
        // together, or values land in the wrong columns.
        return "INSERT OR REPLACE INTO `album` (`offline_playlist_url`,`cover_image_url`,`cover_image_preview_url`,`og_image_url`,`name`,`name_display`,`subtitle`,`subtitle2`,`mode`,`promoted_logo`,`promoted_link`,`color_code`,`playlist_url`,`livechannel_url`,`available_replay_time`,`hidden_in_overview`,`description`,`id`,`name_display_html`,`total_playtime`,`updated`,`outdated`,`type`,`revision`,`podcastItems`,`podcastIndex`,`last_date_added`,`typeString`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Album value) {
        // Each nullable string is checked first so that a null field is stored as SQL NULL rather
        // than passed to bindString.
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
        // Numeric fields are bound with no null check. getAllAlbums reads this column back with
        // getInt, so a value round-trips unchanged only within the int range.
        stmt.bindLong(15, value.getAvailable_replay_time());
        // The boolean becomes 1 or 0. On read, any non-zero value is taken as true.
        final int _tmp = value.getHidden_in_overview() ? 1 : 0;
        stmt.bindLong(16, _tmp);
        if (value.getDescription() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getDescription());
        }
        // The id is bound in the middle of the list at position 18, matching its place in the
        // column list, not at position 1.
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
        final int _tmp_1 = value.getOutdated() ? 1 : 0;
        stmt.bindLong(22, _tmp_1);
        stmt.bindLong(23, value.getType());
        if (value.getRevision() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getRevision());
        }
        // The podcast item list is turned into one JSON string by TrackConverter.toJson. A null
        // result is stored as NULL, and getAllAlbums reverses this with fromJson.
        final String _tmp_2 = com.talvafen.panther.sdk.db.TrackConverter.toJson(value.getPodcastItems());
        if (_tmp_2 == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, _tmp_2);
        }
        stmt.bindLong(26, value.getPodcastIndex());
        // last_date_added is the one numeric column bound and read back as a long (getLong). The
        // other numeric columns are read with getInt.
        stmt.bindLong(27, value.getLast_date_added());
        if (value.getTypeString() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getTypeString());
        }
      }
    };
    this.__deletionAdapterOfAlbum = new EntityDeletionOrUpdateAdapter<Album>(__db) {
      @Override
      public String createQuery() {
        // Matches on id alone. An Album whose id has no row deletes nothing and raises no error.
        return "DELETE FROM `album` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Album value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfAlbum = new EntityDeletionOrUpdateAdapter<Album>(__db) {
      @Override
      public String createQuery() {
        // There are 29 placeholders: the 28 SET values in the same order as the insert, then the
        // WHERE id. With OR REPLACE, if the new values clash with a unique key on another row,
        // that other row is removed.
        return "UPDATE OR REPLACE `album` SET `offline_playlist_url` = ?,`cover_image_url` = ?,`cover_image_preview_url` = ?,`og_image_url` = ?,`name` = ?,`name_display` = ?,`subtitle` = ?,`subtitle2` = ?,`mode` = ?,`promoted_logo` = ?,`promoted_link` = ?,`color_code` = ?,`playlist_url` = ?,`livechannel_url` = ?,`available_replay_time` = ?,`hidden_in_overview` = ?,`description` = ?,`id` = ?,`name_display_html` = ?,`total_playtime` = ?,`updated` = ?,`outdated` = ?,`type` = ?,`revision` = ?,`podcastItems` = ?,`podcastIndex` = ?,`last_date_added` = ?,`typeString` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Album value) {
        // The bindings for positions 1 to 28 are the same as in the insertion adapter. A change to
        // one bind method must be copied into the other.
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
        final int _tmp = value.getHidden_in_overview() ? 1 : 0;
        stmt.bindLong(16, _tmp);
        if (value.getDescription() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getDescription());
        }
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
        final int _tmp_1 = value.getOutdated() ? 1 : 0;
        stmt.bindLong(22, _tmp_1);
        stmt.bindLong(23, value.getType());
        if (value.getRevision() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getRevision());
        }
        final String _tmp_2 = com.talvafen.panther.sdk.db.TrackConverter.toJson(value.getPodcastItems());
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
        // Position 29 feeds the WHERE clause and uses the same getId as position 18, so an update
        // never changes a row's id. If no row has that id, nothing is changed and nothing is
        // inserted.
        stmt.bindLong(29, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAllRecords = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so every album row is removed.
        return "DELETE FROM album";
      }
    };
  }

  /**
   * Returns the SQLite row id that insertAndReturnId reports for the written row.
   */
  @Override
  public long insert(final Album album) {
    // This Room check throws rather than running the blocking work inside a suspending
    // transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfAlbum.insertAndReturnId(album);
      // Runs only if the insert did not throw. endTransaction in the finally block then commits.
      // Without this mark, the insert is rolled back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Album album) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows affected, which is discarded here, so a missing album
      // looks the same to the caller as one that was deleted.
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
      // As with delete, the affected-row count is discarded, so an update that matched no row
      // returns normally.
      __updateAdapterOfAlbum.handle(album);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllRecords() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is borrowed before the transaction starts. The finally block returns it
    // after endTransaction, even when execution throws, so the next call can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllRecords.acquire();
    __db.beginTransaction();
    try {
      // The count of rows removed is returned by executeUpdateDelete but not used. An empty table
      // simply removes zero rows.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllRecords.release(_stmt);
    }
  }

  @Override
  public List<Album> getAllAlbums() {
    // There is no ORDER BY, so rows come back in whatever order SQLite gives. Callers that need
    // recency order must sort the list themselves.
    final String _sql = "SELECT * FROM album";
    // The query takes zero bound arguments. The RoomSQLiteQuery is taken from Room's pool and must
    // be released, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The null argument means no cancellation signal. The query runs on the calling thread,
    // outside any transaction opened here.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop. A column missing from the
      // table throws here, before any Album is built.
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
      // The list is sized from the row count. An empty table gives an empty list, never null.
      final List<Album> _result = new ArrayList<Album>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Album _item;
        _item = new Album();
        // getString returns null for a NULL column, so fields stored as NULL by the bind methods
        // come back as null.
        _item.setOffline_playlist_url(_cursor.getString(_cursorIndexOfOfflinePlaylistUrl));
        _item.setCover_image_url(_cursor.getString(_cursorIndexOfCoverImageUrl));
        _item.setCover_image_preview_url(_cursor.getString(_cursorIndexOfCoverImagePreviewUrl));
        _item.setOg_image_url(_cursor.getString(_cursorIndexOfOgImageUrl));
        _item.setName(_cursor.getString(_cursorIndexOfName));
        _item.setName_display(_cursor.getString(_cursorIndexOfNameDisplay));
        _item.setSubtitle(_cursor.getString(_cursorIndexOfSubtitle));
        _item.setSubtitle2(_cursor.getString(_cursorIndexOfSubtitle2));
        _item.setMode(_cursor.getString(_cursorIndexOfMode));
        _item.setPromoted_logo(_cursor.getString(_cursorIndexOfPromotedLogo));
        _item.setPromoted_link(_cursor.getString(_cursorIndexOfPromotedLink));
        _item.setColor_code(_cursor.getString(_cursorIndexOfColorCode));
        _item.setPlaylist_url(_cursor.getString(_cursorIndexOfPlaylistUrl));
        _item.setLivechannel_url(_cursor.getString(_cursorIndexOfLivechannelUrl));
        _item.setAvailable_replay_time(_cursor.getInt(_cursorIndexOfAvailableReplayTime));
        final boolean _tmpHidden_in_overview;
        // Reverses the 1 or 0 encoding. Any non-zero stored value becomes true.
        _tmpHidden_in_overview = _cursor.getInt(_cursorIndexOfHiddenInOverview) != 0;
        _item.setHidden_in_overview(_tmpHidden_in_overview);
        _item.setDescription(_cursor.getString(_cursorIndexOfDescription));
        // The id is read with getInt, the same as the delete and update adapters bind it as a
        // long. Ids beyond the int range would not match after a round trip.
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setName_display_html(_cursor.getString(_cursorIndexOfNameDisplayHtml));
        _item.setTotal_playtime(_cursor.getInt(_cursorIndexOfTotalPlaytime));
        _item.setUpdated(_cursor.getString(_cursorIndexOfUpdated));
        final boolean _tmpOutdated;
        _tmpOutdated = _cursor.getInt(_cursorIndexOfOutdated) != 0;
        _item.setOutdated(_tmpOutdated);
        _item.setType(_cursor.getInt(_cursorIndexOfType));
        _item.setRevision(_cursor.getString(_cursorIndexOfRevision));
        // The JSON string from the podcastItems column goes straight to TrackConverter.fromJson. A
        // NULL column passes null, and the result is whatever fromJson returns for null.
        _item.setPodcastItems(com.talvafen.panther.sdk.db.TrackConverter.fromJson(_cursor.getString(_cursorIndexOfPodcastItems)));
        _item.setPodcastIndex(_cursor.getInt(_cursorIndexOfPodcastIndex));
        _item.setLast_date_added(_cursor.getLong(_cursorIndexOfLastDateAdded));
        _item.setTypeString(_cursor.getString(_cursorIndexOfTypeString));
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query object returned to Room's pool, even if a column lookup
      // or a converter call throws.
      _cursor.close();
      _statement.release();
    }
  }
}
