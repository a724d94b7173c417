/*
 * Stores and loads playlist detail records (DetailResponse) in a Room table of the same name, with
 * one entity per row keyed by id. Insert and update bind all 32 fields in a fixed column order.
 * Each list-like field is turned into JSON text by its converter class's toJson on the way in and
 * back into an object by fromJson on the way out. A bulk statement sets the refreshData flag from
 * 0 to 1, and a lookup by id rebuilds one object from the first matching row. Every method first
 * asserts it is not inside a suspending transaction, and every write runs in its own transaction
 * on the shared __db.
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

import com.talvafen.panther.sdk.api.pojo.response.playlistdetail.DetailResponse;

/**
 * Each write method relies on the adapters and statement built in the constructor, so the same
 * compiled SQL is reused across calls rather than rebuilt each time.
 */
public final class SongDao_Impl implements SongDao {
  /**
   * Database every statement here is compiled against; its beginTransaction and endTransaction
   * calls wrap every write in this class.
   */
  private final RoomDatabase __db;

  /**
   * Runs the INSERT OR REPLACE statement with 32 parameters, filled from one DetailResponse by the
   * bind method below.
   */
  private final EntityInsertionAdapter<DetailResponse> __insertionAdapterOfDetailResponse;

  /**
   * Runs the UPDATE OR REPLACE statement with 33 parameters: the 32 column values plus the id
   * again for the WHERE clause.
   */
  private final EntityDeletionOrUpdateAdapter<DetailResponse> __updateAdapterOfDetailResponse;

  /**
   * Holds the parameterless refresh statement; refreshAllData acquires it and must release it so
   * it can be reused.
   */
  private final SharedSQLiteStatement __preparedStmtOfRefreshAllData;

  public SongDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDetailResponse = new EntityInsertionAdapter<DetailResponse>(__db) {
      @Override
      public String createQuery() {
        // Column order here fixes the bind indices, so track_list is parameter 8 and sections is
        // parameter 32. Adding or moving a column means changing this list, the placeholder count
        // and every index in bind together. OR REPLACE makes a key conflict delete the old row and
        // insert this one, so insertSong also acts as an overwrite.
        return "INSERT OR REPLACE INTO `DetailResponse` (`file_url`,`cover_image_url`,`og_image_url`,`name_offline_display`,`dash_manifest_uri`,`description`,`nameDisplayHtml`,`track_list`,`offline_playlist_url`,`hls_manifest_uri`,`cover_image_preview_url`,`name`,`name_display`,`playlist_url`,`revision`,`refreshData`,`available_replay_time`,`id`,`article_list`,`total_playtime`,`track_schedule`,`updated`,`promoted_logo`,`promoted_link`,`curator_name`,`curator_thumb`,`curator_article_id`,`articles`,`highlight_items`,`share_url`,`persons`,`sections`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DetailResponse value) {
        if (value.getFile_url() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getFile_url());
        }
        if (value.getCover_image_url() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCover_image_url());
        }
        if (value.getOg_image_url() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getOg_image_url());
        }
        if (value.getName_offline_display() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName_offline_display());
        }
        if (value.getDash_manifest_uri() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDash_manifest_uri());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDescription());
        }
        if (value.getNameDisplayHtml() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getNameDisplayHtml());
        }
        // The converter's output, not the list itself, decides NULL versus text, so whatever
        // toJson returns null for is stored as NULL.
        final String _tmp = TrackConverter.toJson(value.getTrack_list());
        if (_tmp == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp);
        }
        if (value.getOffline_playlist_url() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getOffline_playlist_url());
        }
        if (value.getHls_manifest_uri() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getHls_manifest_uri());
        }
        if (value.getCover_image_preview_url() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getCover_image_preview_url());
        }
        if (value.getName() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getName());
        }
        if (value.getName_display() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getName_display());
        }
        if (value.getPlaylist_url() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getPlaylist_url());
        }
        if (value.getRevision() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getRevision());
        }
        // The Integer fields go through bindLong, which unboxes the value; the null check must
        // come first, because unboxing null throws a NullPointerException.
        if (value.getRefreshData() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.getRefreshData());
        }
        if (value.getAvailable_replay_time() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, value.getAvailable_replay_time());
        }
        // The id is bound here as an ordinary column; the update adapter binds it once more for
        // its WHERE clause.
        if (value.getId() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, value.getId());
        }
        // As with track_list, the column holds whatever text ArticleNewsConverter produces, and
        // NULL when it returns null.
        final String _tmp_1 = ArticleNewsConverter.toJson(value.getArticle_list());
        if (_tmp_1 == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, _tmp_1);
        }
        if (value.getTotal_playtime() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, value.getTotal_playtime());
        }
        final String _tmp_2 = ScheduleConverter.toJson(value.getTrack_schedule());
        if (_tmp_2 == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, _tmp_2);
        }
        if (value.getUpdated() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getUpdated());
        }
        if (value.getPromoted_logo() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getPromoted_logo());
        }
        if (value.getPromoted_link() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getPromoted_link());
        }
        if (value.getCurator_name() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getCurator_name());
        }
        if (value.getCurator_thumb() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getCurator_thumb());
        }
        if (value.getCurator_article_id() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindLong(27, value.getCurator_article_id());
        }
        final String _tmp_3 = ArticleConverter.toJson(value.getArticles());
        if (_tmp_3 == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, _tmp_3);
        }
        final String _tmp_4 = HighLightConverter.toJson(value.getHighlight_items());
        if (_tmp_4 == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, _tmp_4);
        }
        if (value.getShare_url() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getShare_url());
        }
        final String _tmp_5 = PersonConverter.toJson(value.getPersons());
        if (_tmp_5 == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, _tmp_5);
        }
        final String _tmp_6 = SectionConverter.toJson(value.getSections());
        if (_tmp_6 == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, _tmp_6);
        }
      }
    };
    // Built once here, like the insertion adapter; update hands it one entity and takes back the
    // number of rows the statement changed.
    this.__updateAdapterOfDetailResponse = new EntityDeletionOrUpdateAdapter<DetailResponse>(__db) {
      @Override
      public String createQuery() {
        // 33 placeholders: the 32 SET values in the same order as the insert, then the id for
        // WHERE. SET id to the same value leaves the key unchanged. If no row has that id, nothing
        // changes and handle reports 0. OR REPLACE means a uniqueness conflict with another row
        // removes that row.
        return "UPDATE OR REPLACE `DetailResponse` SET `file_url` = ?,`cover_image_url` = ?,`og_image_url` = ?,`name_offline_display` = ?,`dash_manifest_uri` = ?,`description` = ?,`nameDisplayHtml` = ?,`track_list` = ?,`offline_playlist_url` = ?,`hls_manifest_uri` = ?,`cover_image_preview_url` = ?,`name` = ?,`name_display` = ?,`playlist_url` = ?,`revision` = ?,`refreshData` = ?,`available_replay_time` = ?,`id` = ?,`article_list` = ?,`total_playtime` = ?,`track_schedule` = ?,`updated` = ?,`promoted_logo` = ?,`promoted_link` = ?,`curator_name` = ?,`curator_thumb` = ?,`curator_article_id` = ?,`articles` = ?,`highlight_items` = ?,`share_url` = ?,`persons` = ?,`sections` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DetailResponse value) {
        // Indices 1 to 32 must match the SET list in order, exactly as in the insertion adapter's
        // bind.
        if (value.getFile_url() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getFile_url());
        }
        if (value.getCover_image_url() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCover_image_url());
        }
        if (value.getOg_image_url() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getOg_image_url());
        }
        if (value.getName_offline_display() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName_offline_display());
        }
        if (value.getDash_manifest_uri() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDash_manifest_uri());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDescription());
        }
        if (value.getNameDisplayHtml() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getNameDisplayHtml());
        }
        final String _tmp = TrackConverter.toJson(value.getTrack_list());
        if (_tmp == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp);
        }
        if (value.getOffline_playlist_url() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getOffline_playlist_url());
        }
        if (value.getHls_manifest_uri() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getHls_manifest_uri());
        }
        if (value.getCover_image_preview_url() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getCover_image_preview_url());
        }
        if (value.getName() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getName());
        }
        if (value.getName_display() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getName_display());
        }
        if (value.getPlaylist_url() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getPlaylist_url());
        }
        if (value.getRevision() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getRevision());
        }
        if (value.getRefreshData() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.getRefreshData());
        }
        if (value.getAvailable_replay_time() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, value.getAvailable_replay_time());
        }
        if (value.getId() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, value.getId());
        }
        final String _tmp_1 = ArticleNewsConverter.toJson(value.getArticle_list());
        if (_tmp_1 == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, _tmp_1);
        }
        if (value.getTotal_playtime() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, value.getTotal_playtime());
        }
        final String _tmp_2 = ScheduleConverter.toJson(value.getTrack_schedule());
        if (_tmp_2 == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, _tmp_2);
        }
        if (value.getUpdated() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getUpdated());
        }
        if (value.getPromoted_logo() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getPromoted_logo());
        }
        if (value.getPromoted_link() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getPromoted_link());
        }
        if (value.getCurator_name() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getCurator_name());
        }
        if (value.getCurator_thumb() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getCurator_thumb());
        }
        if (value.getCurator_article_id() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindLong(27, value.getCurator_article_id());
        }
        final String _tmp_3 = ArticleConverter.toJson(value.getArticles());
        if (_tmp_3 == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, _tmp_3);
        }
        final String _tmp_4 = HighLightConverter.toJson(value.getHighlight_items());
        if (_tmp_4 == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, _tmp_4);
        }
        if (value.getShare_url() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getShare_url());
        }
        final String _tmp_5 = PersonConverter.toJson(value.getPersons());
        if (_tmp_5 == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, _tmp_5);
        }
        final String _tmp_6 = SectionConverter.toJson(value.getSections());
        if (_tmp_6 == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, _tmp_6);
        }
        // Parameter 33 feeds WHERE id = ?. A null id binds NULL, and id = NULL matches no row, so
        // such an update changes nothing and returns 0.
        if (value.getId() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindLong(33, value.getId());
        }
      }
    };
    // Built once and shared; acquire hands out the compiled statement and release returns it.
    this.__preparedStmtOfRefreshAllData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only rows whose refreshData is exactly 0 change. Example: rows holding 0, 1 and NULL
        // become 1, 1 and NULL, because NULL = 0 is not true in SQL.
        final String _query = "UPDATE DetailResponse SET refreshData = 1 WHERE refreshData = 0";
        return _query;
      }
    };
  }

  @Override
  public void insertSong(final DetailResponse response) {
    // This is Room's guard, which fails if this blocking write is called from within a suspending
    // transaction.
    __db.assertNotSuspendingTransaction();
    // If insert throws, setTransactionSuccessful is skipped and endTransaction in the finally
    // rolls back, so a failing converter or bind leaves no partial row.
    __db.beginTransaction();
    try {
      __insertionAdapterOfDetailResponse.insert(response);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final DetailResponse response) {
    // The count starts at 0 and takes handle's count of changed rows. For example, it stays 0 when
    // no row has the entity's id.
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      _total +=__updateAdapterOfDetailResponse.handle(response);
      __db.setTransactionSuccessful();
      // The return value is computed first, and the finally block still closes the transaction
      // before the method exits.
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void refreshAllData() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction so that the finally block can always
    // release it, including when execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfRefreshAllData.acquire();
    __db.beginTransaction();
    try {
      // The number of rows changed is discarded; callers learn nothing about how many rows were
      // refreshed.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      // The transaction ends before the statement is released, so the statement is back in the
      // shared holder only after commit or rollback.
      __db.endTransaction();
      __preparedStmtOfRefreshAllData.release(_stmt);
    }
  }

  @Override
  public DetailResponse getAllSongs(final int id) {
    final String _sql = "SELECT * FROM DetailResponse WHERE id = ?";
    // The query object is taken from Room's pool, sized for one argument, and given back by
    // release in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    // The false and null arguments mean the cursor is used as returned rather than copied, and no
    // cancellation signal is passed.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column index is looked up by name once before reading. getColumnIndexOrThrow throws
      // if a column is missing, so these names must stay in step with the table. The position of a
      // column in SELECT * does not matter.
      final int _cursorIndexOfFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "file_url");
      final int _cursorIndexOfCoverImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_image_url");
      final int _cursorIndexOfOgImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "og_image_url");
      final int _cursorIndexOfNameOfflineDisplay = CursorUtil.getColumnIndexOrThrow(_cursor, "name_offline_display");
      final int _cursorIndexOfDashManifestUri = CursorUtil.getColumnIndexOrThrow(_cursor, "dash_manifest_uri");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfNameDisplayHtml = CursorUtil.getColumnIndexOrThrow(_cursor, "nameDisplayHtml");
      final int _cursorIndexOfTrackList = CursorUtil.getColumnIndexOrThrow(_cursor, "track_list");
      final int _cursorIndexOfOfflinePlaylistUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "offline_playlist_url");
      final int _cursorIndexOfHlsManifestUri = CursorUtil.getColumnIndexOrThrow(_cursor, "hls_manifest_uri");
      final int _cursorIndexOfCoverImagePreviewUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_image_preview_url");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfNameDisplay = CursorUtil.getColumnIndexOrThrow(_cursor, "name_display");
      final int _cursorIndexOfPlaylistUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_url");
      final int _cursorIndexOfRevision = CursorUtil.getColumnIndexOrThrow(_cursor, "revision");
      final int _cursorIndexOfRefreshData = CursorUtil.getColumnIndexOrThrow(_cursor, "refreshData");
      final int _cursorIndexOfAvailableReplayTime = CursorUtil.getColumnIndexOrThrow(_cursor, "available_replay_time");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfArticleList = CursorUtil.getColumnIndexOrThrow(_cursor, "article_list");
      final int _cursorIndexOfTotalPlaytime = CursorUtil.getColumnIndexOrThrow(_cursor, "total_playtime");
      final int _cursorIndexOfTrackSchedule = CursorUtil.getColumnIndexOrThrow(_cursor, "track_schedule");
      final int _cursorIndexOfUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "updated");
      final int _cursorIndexOfPromotedLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "promoted_logo");
      final int _cursorIndexOfPromotedLink = CursorUtil.getColumnIndexOrThrow(_cursor, "promoted_link");
      final int _cursorIndexOfCuratorName = CursorUtil.getColumnIndexOrThrow(_cursor, "curator_name");
      final int _cursorIndexOfCuratorThumb = CursorUtil.getColumnIndexOrThrow(_cursor, "curator_thumb");
      final int _cursorIndexOfCuratorArticleId = CursorUtil.getColumnIndexOrThrow(_cursor, "curator_article_id");
      final int _cursorIndexOfArticles = CursorUtil.getColumnIndexOrThrow(_cursor, "articles");
      final int _cursorIndexOfHighlightItems = CursorUtil.getColumnIndexOrThrow(_cursor, "highlight_items");
      final int _cursorIndexOfShareUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "share_url");
      final int _cursorIndexOfPersons = CursorUtil.getColumnIndexOrThrow(_cursor, "persons");
      final int _cursorIndexOfSections = CursorUtil.getColumnIndexOrThrow(_cursor, "sections");
      final DetailResponse _result;
      // moveToFirst is false for an empty result, which yields null. When several rows match, only
      // the first is read.
      if (_cursor.moveToFirst()) {
        _result = new DetailResponse();
        // getString gives null for a NULL column, so null strings written by the adapters come
        // back as null.
        _result.setFile_url(_cursor.getString(_cursorIndexOfFileUrl));
        _result.setCover_image_url(_cursor.getString(_cursorIndexOfCoverImageUrl));
        _result.setOg_image_url(_cursor.getString(_cursorIndexOfOgImageUrl));
        _result.setName_offline_display(_cursor.getString(_cursorIndexOfNameOfflineDisplay));
        _result.setDash_manifest_uri(_cursor.getString(_cursorIndexOfDashManifestUri));
        _result.setDescription(_cursor.getString(_cursorIndexOfDescription));
        _result.setNameDisplayHtml(_cursor.getString(_cursorIndexOfNameDisplayHtml));
        final String _tmp;
        // The stored JSON text, possibly null, is passed straight to TrackConverter.fromJson,
        // which alone decides the resulting list.
        _tmp = _cursor.getString(_cursorIndexOfTrackList);
        _result.setTrack_list(TrackConverter.fromJson(_tmp));
        _result.setOffline_playlist_url(_cursor.getString(_cursorIndexOfOfflinePlaylistUrl));
        _result.setHls_manifest_uri(_cursor.getString(_cursorIndexOfHlsManifestUri));
        _result.setCover_image_preview_url(_cursor.getString(_cursorIndexOfCoverImagePreviewUrl));
        _result.setName(_cursor.getString(_cursorIndexOfName));
        _result.setName_display(_cursor.getString(_cursorIndexOfNameDisplay));
        _result.setPlaylist_url(_cursor.getString(_cursorIndexOfPlaylistUrl));
        _result.setRevision(_cursor.getString(_cursorIndexOfRevision));
        final Integer _tmpRefreshData;
        // getInt returns a primitive and cannot express NULL, so isNull is checked first; this
        // keeps a stored NULL as null instead of turning it into a number.
        if (_cursor.isNull(_cursorIndexOfRefreshData)) {
          _tmpRefreshData = null;
        } else {
          // Values were written with bindLong from an Integer, so they lie within int range and
          // getInt reads them back unchanged.
          _tmpRefreshData = _cursor.getInt(_cursorIndexOfRefreshData);
        }
        _result.setRefreshData(_tmpRefreshData);
        final Integer _tmpAvailable_replay_time;
        if (_cursor.isNull(_cursorIndexOfAvailableReplayTime)) {
          _tmpAvailable_replay_time = null;
        } else {
          _tmpAvailable_replay_time = _cursor.getInt(_cursorIndexOfAvailableReplayTime);
        }
        _result.setAvailable_replay_time(_tmpAvailable_replay_time);
        final Integer _tmpId;
        // The same isNull check applies to id. A row whose id is NULL could not be found by the id
        // = ? query anyway, so in practice this read yields the searched id.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        _result.setId(_tmpId);
        final String _tmp_1;
        // Each JSON column goes back through the same converter that wrote it: article_list here,
        // and schedule, articles, highlights, persons and sections below.
        _tmp_1 = _cursor.getString(_cursorIndexOfArticleList);
        _result.setArticle_list(ArticleNewsConverter.fromJson(_tmp_1));
        final Integer _tmpTotal_playtime;
        if (_cursor.isNull(_cursorIndexOfTotalPlaytime)) {
          _tmpTotal_playtime = null;
        } else {
          _tmpTotal_playtime = _cursor.getInt(_cursorIndexOfTotalPlaytime);
        }
        _result.setTotal_playtime(_tmpTotal_playtime);
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfTrackSchedule);
        _result.setTrack_schedule(ScheduleConverter.fromJson(_tmp_2));
        _result.setUpdated(_cursor.getString(_cursorIndexOfUpdated));
        _result.setPromoted_logo(_cursor.getString(_cursorIndexOfPromotedLogo));
        _result.setPromoted_link(_cursor.getString(_cursorIndexOfPromotedLink));
        _result.setCurator_name(_cursor.getString(_cursorIndexOfCuratorName));
        _result.setCurator_thumb(_cursor.getString(_cursorIndexOfCuratorThumb));
        final Integer _tmpCurator_article_id;
        if (_cursor.isNull(_cursorIndexOfCuratorArticleId)) {
          _tmpCurator_article_id = null;
        } else {
          _tmpCurator_article_id = _cursor.getInt(_cursorIndexOfCuratorArticleId);
        }
        _result.setCurator_article_id(_tmpCurator_article_id);
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfArticles);
        _result.setArticles(ArticleConverter.fromJson(_tmp_3));
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfHighlightItems);
        _result.setHighlight_items(HighLightConverter.fromJson(_tmp_4));
        _result.setShare_url(_cursor.getString(_cursorIndexOfShareUrl));
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfPersons);
        _result.setPersons(PersonConverter.fromJson(_tmp_5));
        final String _tmp_6;
        _tmp_6 = _cursor.getString(_cursorIndexOfSections);
        _result.setSections(SectionConverter.fromJson(_tmp_6));
      } else {
        // No row matched the id, so callers must handle a null result.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the query goes back to the pool, and both happen even when a
      // converter or column lookup throws.
      _cursor.close();
      _statement.release();
    }
  }
}
