/*
 * Implements AlbumDao with Room, storing Album objects as rows of the `album` table and reading
 * them back. The constructor builds three reusable statements: an insert adapter, an update
 * adapter keyed on `id`, and a shared delete-all statement. Each write method runs its statement
 * inside its own database transaction, and getAllAlbums maps every row back to an Album by looking
 * up columns by name. Nullable strings round-trip as SQL NULL, booleans are stored as 1 or 0, and
 * the podcast item list is kept as JSON text through TrackConverter in both directions.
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
 * Every public method first calls assertNotSuspendingTransaction on the shared database, then
 * either works through one of the prepared statements built in the constructor or runs its own
 * query.
 */
@SuppressWarnings("unchecked")
public final class AlbumDao_Impl implements AlbumDao {
  /**
   * Every adapter and statement below is bound to this handle, and every transaction begin,
   * success mark and end goes through it.
   */
  private final RoomDatabase __db;

  /**
   * Builds and binds the INSERT OR REPLACE statement used by insert; Room compiles and reuses it
   * per database.
   */
  private final EntityInsertionAdapter<Album> __insertionAdapterOfAlbum;

  /**
   * Builds and binds the UPDATE statement used by update, matching the target row by the `id`
   * column.
   */
  private final EntityDeletionOrUpdateAdapter<Album> __updateAdapterOfAlbum;

  /**
   * Reusable DELETE statement; callers must pair each acquire with a release so the compiled
   * statement can be handed out again.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllRecords;

  /**
   * Only builds the adapters here; no SQL runs until one of the DAO methods is called.
   */
  public AlbumDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAlbum = new EntityInsertionAdapter<Album>(__db) {
      @Override
      public String createQuery() {
        // The column list and the 28 placeholders must stay in the same order as the bind indices
        // below, e.g. `name` is the fifth column, so bind uses index 5 for getName. With OR
        // REPLACE, a row that clashes on a uniqueness constraint is deleted and the new row
        // inserted instead of the insert failing.
        return "INSERT OR REPLACE INTO `album` (`offline_playlist_url`,`cover_image_url`,`cover_image_preview_url`,`og_image_url`,`name`,`name_display`,`subtitle`,`subtitle2`,`mode`,`promoted_logo`,`promoted_link`,`color_code`,`playlist_url`,`livechannel_url`,`available_replay_time`,`hidden_in_overview`,`description`,`id`,`name_display_html`,`total_playtime`,`updated`,`outdated`,`type`,`revision`,`podcastItems`,`podcastIndex`,`last_date_added`,`typeString`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Album value) {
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
        // Bound as a long here but read back with getInt in getAllAlbums.
        stmt.bindLong(15, value.getAvailable_replay_time());
        final int _tmp;
        // True is stored as 1 and false as 0; getAllAlbums treats any non-zero value as true, so a
        // stored 1 reads back as true.
        _tmp = value.getHidden_in_overview() ? 1 : 0;
        stmt.bindLong(16, _tmp);
        if (value.getDescription() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getDescription());
        }
        // The id is written as an ordinary column value, so the caller supplies it on the Album
        // rather than having it generated here.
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
        // The podcast item list is stored as one JSON text column; if the converter returns null
        // the column is set to SQL NULL.
        final String _tmp_2 = TrackConverter.toJson(value.getPodcastItems());
        if (_tmp_2 == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, _tmp_2);
        }
        // Written as longs; getAllAlbums reads podcastIndex back with getInt and last_date_added
        // with getLong.
        stmt.bindLong(26, value.getPodcastIndex());
        stmt.bindLong(27, value.getLast_date_added());
        if (value.getTypeString() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getTypeString());
        }
      }
    };
    this.__updateAdapterOfAlbum = new EntityDeletionOrUpdateAdapter<Album>(__db) {
      @Override
      public String createQuery() {
        // Same 28 SET placeholders as the insert, plus a 29th for the WHERE clause. With OR
        // REPLACE, if the new values clash with another row on a uniqueness constraint, that other
        // row is removed so the update succeeds.
        return "UPDATE OR REPLACE `album` SET `offline_playlist_url` = ?,`cover_image_url` = ?,`cover_image_preview_url` = ?,`og_image_url` = ?,`name` = ?,`name_display` = ?,`subtitle` = ?,`subtitle2` = ?,`mode` = ?,`promoted_logo` = ?,`promoted_link` = ?,`color_code` = ?,`playlist_url` = ?,`livechannel_url` = ?,`available_replay_time` = ?,`hidden_in_overview` = ?,`description` = ?,`id` = ?,`name_display_html` = ?,`total_playtime` = ?,`updated` = ?,`outdated` = ?,`type` = ?,`revision` = ?,`podcastItems` = ?,`podcastIndex` = ?,`last_date_added` = ?,`typeString` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Album value) {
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
        // The SET value for `id` comes from the same getId as the WHERE key at index 29, so an
        // update rewrites a row's id with the value it already has.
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
        // Selects the row to change by the album's current id; if no row has that id, the
        // statement changes nothing and raises no error.
        stmt.bindLong(29, value.getId());
      }
    };
    // Built once and shared; deleteAllRecords acquires and releases it around each use.
    this.__preparedStmtOfDeleteAllRecords = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no WHERE clause, so it removes every row in the table.
        final String _query = "DELETE FROM album";
        return _query;
      }
    };
  }

  @Override
  public long insert(final Album album) {
    // Room check that fails straight away if this blocking call is made from within a suspending
    // transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfAlbum.insertAndReturnId(album);
      // The mark must come after the insert and before endTransaction in finally; without it
      // endTransaction rolls the insert back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Album album) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfAlbum.handle(album);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllRecords() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction starts and released in finally after
    // endTransaction, so it is handed back even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllRecords.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllRecords.release(_stmt);
    }
  }

  @Override
  public List<Album> getAllAlbums() {
    final String _sql = "SELECT * FROM album";
    // The query has no bind arguments, hence 0; the statement is released in the finally below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The false argument asks for the cursor not to be copied into memory first; null means no
    // cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name before the loop, so the order of columns in
      // SELECT * does not matter; a missing column makes getColumnIndexOrThrow throw before any
      // row is read.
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
      // Pre-sized to the row count so the list does not grow while rows are added.
      final List<Album> _result = new ArrayList<Album>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Album _item;
        // Each row starts as a fresh Album from the no-argument constructor and is then filled
        // field by field through setters.
        _item = new Album();
        final String _tmpOffline_playlist_url;
        // Nullable text columns are checked with isNull so that SQL NULL comes back as a Java
        // null.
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
        // Numeric columns are read without an isNull check; Android cursors return 0 from getInt
        // for a NULL value.
        final int _tmpAvailable_replay_time;
        _tmpAvailable_replay_time = _cursor.getInt(_cursorIndexOfAvailableReplayTime);
        _item.setAvailable_replay_time(_tmpAvailable_replay_time);
        final boolean _tmpHidden_in_overview;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfHiddenInOverview);
        // Any non-zero stored value becomes true, so 1 maps to true and 0 to false, the reverse of
        // the binding in the adapters.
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
        // Read with getInt, although the adapters bind the id as a long.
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
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _item.setType(_tmpType);
        final String _tmpRevision;
        if (_cursor.isNull(_cursorIndexOfRevision)) {
          _tmpRevision = null;
        } else {
          _tmpRevision = _cursor.getString(_cursorIndexOfRevision);
        }
        _item.setRevision(_tmpRevision);
        final List<com.talvafen.panther.sdk.api.pojo.response.playlistdetail.TrackListItem> _tmpPodcastItems;
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfPodcastItems)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfPodcastItems);
        }
        // The raw JSON text, or null when the column is NULL, is passed straight to the converter,
        // which decides what list to return in the null case.
        _tmpPodcastItems = TrackConverter.fromJson(_tmp_2);
        _item.setPodcastItems(_tmpPodcastItems);
        final int _tmpPodcastIndex;
        _tmpPodcastIndex = _cursor.getInt(_cursorIndexOfPodcastIndex);
        _item.setPodcastIndex(_tmpPodcastIndex);
        final long _tmpLast_date_added;
        // The only column read as a long, matching the long it was bound from.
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
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
