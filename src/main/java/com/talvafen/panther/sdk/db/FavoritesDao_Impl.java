/*
 * Stores TrackListItem objects in a SQLite table named favorites through Room and reads them back
 * as lists. The constructor builds three adapters: an insert, a delete by id and an update by id.
 * Each holds its SQL and the code that binds an object's 41 fields to numbered placeholders. Two
 * shared statements either empty the table or reset the recent flag. Every write method runs its
 * statement in its own transaction, which commits only if nothing throws, and every read maps each
 * cursor row into a new TrackListItem before it closes the cursor and releases the query. Writes
 * and reads must agree on column names and encodings: booleans are stored as 1 or 0, and persons
 * and sections are stored as JSON text through their converters.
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

import com.talvafen.panther.sdk.api.pojo.response.playlistdetail.TrackListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements FavoritesDao over one RoomDatabase. Every field is final and set once in the
 * constructor, so one instance serves any number of calls and no per-call state lives on the
 * object.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class FavoritesDao_Impl implements FavoritesDao {
  // Database handle used to open and close transactions and to run queries. Each adapter and
  // shared statement below is built against this same handle.
  private final RoomDatabase __db;

  // Holds the full-row INSERT OR REPLACE and its binder; only insert uses it.
  private final EntityInsertionAdapter<TrackListItem> __insertionAdapterOfTrackListItem;

  // Holds the delete-by-id statement. Only the id of the passed object is bound, so its other
  // fields play no part in which row goes.
  private final EntityDeletionOrUpdateAdapter<TrackListItem> __deletionAdapterOfTrackListItem;

  // Holds the full-row update keyed by id; only update uses it.
  private final EntityDeletionOrUpdateAdapter<TrackListItem> __updateAdapterOfTrackListItem;

  // Reusable statement with no parameters that removes every row of the table.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllRecords;

  // Reusable statement that clears the recent flag on flagged rows; only updateRecent uses it.
  private final SharedSQLiteStatement __preparedStmtOfUpdateRecent;

  // Builds all five statement holders up front. Each createQuery returns fixed SQL, and each bind
  // method must fill exactly the placeholders its SQL declares, no more and no fewer.
  public FavoritesDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTrackListItem = new EntityInsertionAdapter<TrackListItem>(__db) {
      @Override
      public String createQuery() {
        // The column list fixes the placeholder numbers: the binder writes is_jingle at 1 through
        // jingle at 41, so adding, dropping or reordering a column means renumbering every bind
        // that follows. OR REPLACE means a row that clashes on a unique or primary key is replaced
        // rather than making the insert fail.
        return "INSERT OR REPLACE INTO `favorites` (`is_jingle`,`needsFadeout`,`cue_in_time`,`duration`,`file_export_url`,`file_url`,`artist`,`updated`,`total_playtime`,`release_date`,`hls_manifest_uri`,`album`,`cover_image_url`,`dash_manifest_uri`,`id`,`article`,`title`,`description`,`isExplicit`,`next_time`,`revision`,`persons`,`sections`,`isPlaying`,`isCurrentSong`,`isPaused`,`scheduledTime`,`adjustedVolumeDb`,`local_file`,`start_time_display`,`downloadProgress`,`progress`,`downloadId`,`mode`,`albumId`,`albumName`,`isDownloading`,`offline_playback_allowed`,`last_date_added`,`recent`,`jingle`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TrackListItem value) {
        // is_jingle is read as a field rather than through a getter, and it is a nullable Boolean,
        // so three states survive: null stays NULL, true becomes 1 and false becomes 0. The
        // separate jingle column at 41 is a primitive and only ever gets 1 or 0.
        final Integer _tmp;
        if (value.is_jingle == null) {
          _tmp = null;
        } else {
          _tmp = value.is_jingle ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, _tmp);
        }
        // A primitive boolean has no null case. true binds 1 and false binds 0, which matches the
        // != 0 test the read methods apply when they rebuild the value.
        final int _tmp_1 = value.getNeedsFadeout() ? 1 : 0;
        stmt.bindLong(2, _tmp_1);
        // cue_in_time and duration are primitives and go straight into bindLong; an int widens to
        // long without loss.
        stmt.bindLong(3, value.getCue_in_time());
        stmt.bindLong(4, value.getDuration());
        if (value.getFile_export_url() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFile_export_url());
        }
        if (value.getFile_url() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getFile_url());
        }
        if (value.getArtist() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getArtist());
        }
        if (value.getUpdated() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getUpdated());
        }
        // total_playtime is a Long wrapper. The null check binds NULL instead of unboxing, because
        // unboxing a null would throw a NullPointerException inside the transaction and roll the
        // insert back.
        if (value.getTotal_playtime() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getTotal_playtime());
        }
        if (value.getRelease_date() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getRelease_date());
        }
        if (value.getHls_manifest_uri() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getHls_manifest_uri());
        }
        if (value.getAlbum() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getAlbum());
        }
        if (value.getCover_image_url() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getCover_image_url());
        }
        if (value.getDash_manifest_uri() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getDash_manifest_uri());
        }
        // id is written as an ordinary column value here. A null id stores NULL in the id column,
        // and the read methods map that back to a null Integer.
        if (value.getId() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getId());
        }
        if (value.getArticle() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.getArticle());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getTitle());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getDescription());
        }
        // isExplicit uses the same 1-or-0 encoding as the other primitive flags.
        final int _tmp_2 = value.isExplicit() ? 1 : 0;
        stmt.bindLong(19, _tmp_2);
        if (value.getNext_time() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, value.getNext_time());
        }
        if (value.getRevision() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getRevision());
        }
        // persons is a list, so it is stored as the text that PersonConverter.toJson returns, or
        // as NULL when that method returns null. Reads rebuild it with PersonConverter.fromJson,
        // so the two converter methods must stay compatible.
        final String _tmp_3 = PersonConverter.toJson(value.getPersons());
        if (_tmp_3 == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, _tmp_3);
        }
        // sections take the same route as persons: they are written through
        // SectionConverter.toJson here and parsed back by SectionConverter.fromJson on read.
        final String _tmp_4 = SectionConverter.toJson(value.getSections());
        if (_tmp_4 == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, _tmp_4);
        }
        // The playback flags isPlaying, isCurrentSong and isPaused are saved with the row like
        // every other boolean, as 1 or 0.
        final int _tmp_5 = value.isPlaying() ? 1 : 0;
        stmt.bindLong(24, _tmp_5);
        final int _tmp_6 = value.isCurrentSong() ? 1 : 0;
        stmt.bindLong(25, _tmp_6);
        final int _tmp_7 = value.isPaused() ? 1 : 0;
        stmt.bindLong(26, _tmp_7);
        stmt.bindLong(27, value.getScheduledTime());
        // adjustedVolumeDb is the only floating-point value in the row. bindDouble keeps its
        // fractional part, and the read side uses getDouble to match.
        stmt.bindDouble(28, value.getAdjustedVolumeDb());
        if (value.getLocal_file() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getLocal_file());
        }
        // These numeric fields are primitives bound with no condition, so an unset value is stored
        // as its default, such as 0, and never as NULL.
        stmt.bindLong(30, value.getStart_time_display());
        stmt.bindLong(31, value.getDownloadProgress());
        stmt.bindLong(32, value.getProgress());
        stmt.bindLong(33, value.getDownloadId());
        // mode is bound as text or NULL. getAllFavorites(modes) later filters on exactly this
        // string, so the stored spelling must match what callers pass there.
        if (value.getMode() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getMode());
        }
        stmt.bindLong(35, value.getAlbumId());
        if (value.getAlbumName() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.getAlbumName());
        }
        final int _tmp_8 = value.isDownloading() ? 1 : 0;
        stmt.bindLong(37, _tmp_8);
        // offline_playback_allowed, like isDownloading just before it, is stored as 1 or 0.
        final int _tmp_9 = value.getOffline_playback_allowed() ? 1 : 0;
        stmt.bindLong(38, _tmp_9);
        stmt.bindLong(39, value.getLast_date_added());
        // recent is bound as a plain integer. getRecentFavorites selects only the value 1, and
        // updateRecent changes 1 into 0, so other values are ignored by both.
        stmt.bindLong(40, value.getRecent());
        final int _tmp_10 = value.getJingle() ? 1 : 0;
        stmt.bindLong(41, _tmp_10);
      }
    };
    // Builds the delete statement. Calling handle on this adapter binds one object and runs the
    // statement once.
    this.__deletionAdapterOfTrackListItem = new EntityDeletionOrUpdateAdapter<TrackListItem>(__db) {
      @Override
      public String createQuery() {
        // Only the id picks the row, so an object that differs from the stored one in every other
        // field still removes the stored row that has the same id.
        return "DELETE FROM `favorites` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TrackListItem value) {
        // A null id binds NULL. In SQL, id = NULL is never true, so deleting an object without an
        // id removes no row and raises no error.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
      }
    };
    // Builds the statement that update uses. It binds 42 values: the 41 column values, then the id
    // again for the WHERE clause.
    this.__updateAdapterOfTrackListItem = new EntityDeletionOrUpdateAdapter<TrackListItem>(__db) {
      @Override
      public String createQuery() {
        // Every column is overwritten, so any field left at its default in the passed object
        // replaces the stored value. A caller who wants to change one field must pass a fully
        // loaded object. If no row has the id, nothing changes. OR REPLACE means that if the new
        // values clash with another row's unique key, the clashing row is removed instead of the
        // update failing.
        return "UPDATE OR REPLACE `favorites` SET `is_jingle` = ?,`needsFadeout` = ?,`cue_in_time` = ?,`duration` = ?,`file_export_url` = ?,`file_url` = ?,`artist` = ?,`updated` = ?,`total_playtime` = ?,`release_date` = ?,`hls_manifest_uri` = ?,`album` = ?,`cover_image_url` = ?,`dash_manifest_uri` = ?,`id` = ?,`article` = ?,`title` = ?,`description` = ?,`isExplicit` = ?,`next_time` = ?,`revision` = ?,`persons` = ?,`sections` = ?,`isPlaying` = ?,`isCurrentSong` = ?,`isPaused` = ?,`scheduledTime` = ?,`adjustedVolumeDb` = ?,`local_file` = ?,`start_time_display` = ?,`downloadProgress` = ?,`progress` = ?,`downloadId` = ?,`mode` = ?,`albumId` = ?,`albumName` = ?,`isDownloading` = ?,`offline_playback_allowed` = ?,`last_date_added` = ?,`recent` = ?,`jingle` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TrackListItem value) {
        // is_jingle gets the same three-state mapping as on insert: null becomes NULL, true
        // becomes 1 and false becomes 0.
        final Integer _tmp;
        if (value.is_jingle == null) {
          _tmp = null;
        } else {
          _tmp = value.is_jingle ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, _tmp);
        }
        final int _tmp_1 = value.getNeedsFadeout() ? 1 : 0;
        stmt.bindLong(2, _tmp_1);
        stmt.bindLong(3, value.getCue_in_time());
        stmt.bindLong(4, value.getDuration());
        if (value.getFile_export_url() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFile_export_url());
        }
        if (value.getFile_url() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getFile_url());
        }
        if (value.getArtist() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getArtist());
        }
        if (value.getUpdated() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getUpdated());
        }
        // Same null guard as on insert, so that unboxing a null Long cannot abort the update.
        if (value.getTotal_playtime() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getTotal_playtime());
        }
        if (value.getRelease_date() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getRelease_date());
        }
        if (value.getHls_manifest_uri() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getHls_manifest_uri());
        }
        if (value.getAlbum() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getAlbum());
        }
        if (value.getCover_image_url() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getCover_image_url());
        }
        if (value.getDash_manifest_uri() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getDash_manifest_uri());
        }
        // Position 15 sets id to the value also used as the key at 42, so the matched row keeps
        // its id.
        if (value.getId() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getId());
        }
        if (value.getArticle() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.getArticle());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getTitle());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getDescription());
        }
        final int _tmp_2 = value.isExplicit() ? 1 : 0;
        stmt.bindLong(19, _tmp_2);
        if (value.getNext_time() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, value.getNext_time());
        }
        if (value.getRevision() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getRevision());
        }
        // persons is serialized with the same converter as on insert, so that rows from both write
        // paths hold text the reads can parse.
        final String _tmp_3 = PersonConverter.toJson(value.getPersons());
        if (_tmp_3 == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, _tmp_3);
        }
        final String _tmp_4 = SectionConverter.toJson(value.getSections());
        if (_tmp_4 == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, _tmp_4);
        }
        final int _tmp_5 = value.isPlaying() ? 1 : 0;
        stmt.bindLong(24, _tmp_5);
        final int _tmp_6 = value.isCurrentSong() ? 1 : 0;
        stmt.bindLong(25, _tmp_6);
        final int _tmp_7 = value.isPaused() ? 1 : 0;
        stmt.bindLong(26, _tmp_7);
        stmt.bindLong(27, value.getScheduledTime());
        stmt.bindDouble(28, value.getAdjustedVolumeDb());
        if (value.getLocal_file() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getLocal_file());
        }
        // The primitive numbers are bound unconditionally here too. An object built with defaults
        // will reset these columns to 0 in the stored row.
        stmt.bindLong(30, value.getStart_time_display());
        stmt.bindLong(31, value.getDownloadProgress());
        stmt.bindLong(32, value.getProgress());
        stmt.bindLong(33, value.getDownloadId());
        if (value.getMode() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getMode());
        }
        stmt.bindLong(35, value.getAlbumId());
        if (value.getAlbumName() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.getAlbumName());
        }
        final int _tmp_8 = value.isDownloading() ? 1 : 0;
        stmt.bindLong(37, _tmp_8);
        final int _tmp_9 = value.getOffline_playback_allowed() ? 1 : 0;
        stmt.bindLong(38, _tmp_9);
        stmt.bindLong(39, value.getLast_date_added());
        stmt.bindLong(40, value.getRecent());
        final int _tmp_10 = value.getJingle() ? 1 : 0;
        stmt.bindLong(41, _tmp_10);
        // Position 42 is the WHERE key. Because it is the same id as position 15, an update can
        // never move a row to another id. With a null id, id = NULL matches nothing and the update
        // changes no row.
        if (value.getId() == null) {
          stmt.bindNull(42);
        } else {
          stmt.bindLong(42, value.getId());
        }
      }
    };
    // The SQL has no WHERE clause, so it removes every row whatever its mode or recent value.
    this.__preparedStmtOfDeleteAllRecords = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM favorites";
        return _query;
      }
    };
    // WHERE recent = 1 limits the change to flagged rows; rows holding 0 or any other number are
    // left as they are. Example: rows with recent 1, 0 and 2 end up as 0, 0 and 2.
    this.__preparedStmtOfUpdateRecent = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE favorites SET recent = 0 WHERE recent = 1";
        return _query;
      }
    };
  }

  @Override
  public long insert(final TrackListItem track) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfTrackListItem.insertAndReturnId(track);
      // This line is reached only if the insert did not throw. Without it, endTransaction would
      // roll the insert back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // endTransaction runs in finally, so the transaction is always closed: it commits when
      // marked successful and rolls back otherwise. The exception, if any, still reaches the
      // caller.
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final TrackListItem track) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfTrackListItem.handle(track);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final TrackListItem track) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfTrackListItem.handle(track);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllRecords() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction starts and released in finally after
    // endTransaction, so it is handed back even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllRecords.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of rows removed; that count is discarded, and the
      // method returns void.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllRecords.release(_stmt);
    }
  }

  @Override
  public void updateRecent() {
    __db.assertNotSuspendingTransaction();
    // Follows the same acquire-before and release-in-finally order as deleteAllRecords, so the
    // shared statement is returned on both success and failure.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateRecent.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateRecent.release(_stmt);
    }
  }

  @Override
  public List<TrackListItem> getAllFavorites() {
    final String _sql = "SELECT * FROM favorites";
    // The argument count is 0 because the SQL has no placeholders. The RoomSQLiteQuery comes from
    // a shared pool and must be handed back with release, which happens in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs the query without a cancellation signal. The cursor stays open until the finally block,
    // so every row must be mapped before the method returns.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up once by name, before the loop. getColumnIndexOrThrow throws
      // if a name is absent from the result, so a schema without any of these 41 columns fails
      // here rather than yielding half-filled objects.
      final int _cursorIndexOfIsJingle = CursorUtil.getColumnIndexOrThrow(_cursor, "is_jingle");
      final int _cursorIndexOfNeedsFadeout = CursorUtil.getColumnIndexOrThrow(_cursor, "needsFadeout");
      final int _cursorIndexOfCueInTime = CursorUtil.getColumnIndexOrThrow(_cursor, "cue_in_time");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfFileExportUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "file_export_url");
      final int _cursorIndexOfFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "file_url");
      final int _cursorIndexOfArtist = CursorUtil.getColumnIndexOrThrow(_cursor, "artist");
      final int _cursorIndexOfUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "updated");
      final int _cursorIndexOfTotalPlaytime = CursorUtil.getColumnIndexOrThrow(_cursor, "total_playtime");
      final int _cursorIndexOfReleaseDate = CursorUtil.getColumnIndexOrThrow(_cursor, "release_date");
      final int _cursorIndexOfHlsManifestUri = CursorUtil.getColumnIndexOrThrow(_cursor, "hls_manifest_uri");
      final int _cursorIndexOfAlbum = CursorUtil.getColumnIndexOrThrow(_cursor, "album");
      final int _cursorIndexOfCoverImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_image_url");
      final int _cursorIndexOfDashManifestUri = CursorUtil.getColumnIndexOrThrow(_cursor, "dash_manifest_uri");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfArticle = CursorUtil.getColumnIndexOrThrow(_cursor, "article");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfIsExplicit = CursorUtil.getColumnIndexOrThrow(_cursor, "isExplicit");
      final int _cursorIndexOfNextTime = CursorUtil.getColumnIndexOrThrow(_cursor, "next_time");
      final int _cursorIndexOfRevision = CursorUtil.getColumnIndexOrThrow(_cursor, "revision");
      final int _cursorIndexOfPersons = CursorUtil.getColumnIndexOrThrow(_cursor, "persons");
      final int _cursorIndexOfSections = CursorUtil.getColumnIndexOrThrow(_cursor, "sections");
      final int _cursorIndexOfIsPlaying = CursorUtil.getColumnIndexOrThrow(_cursor, "isPlaying");
      final int _cursorIndexOfIsCurrentSong = CursorUtil.getColumnIndexOrThrow(_cursor, "isCurrentSong");
      final int _cursorIndexOfIsPaused = CursorUtil.getColumnIndexOrThrow(_cursor, "isPaused");
      final int _cursorIndexOfScheduledTime = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduledTime");
      final int _cursorIndexOfAdjustedVolumeDb = CursorUtil.getColumnIndexOrThrow(_cursor, "adjustedVolumeDb");
      final int _cursorIndexOfLocalFile = CursorUtil.getColumnIndexOrThrow(_cursor, "local_file");
      final int _cursorIndexOfStartTimeDisplay = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time_display");
      final int _cursorIndexOfDownloadProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadProgress");
      final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
      final int _cursorIndexOfDownloadId = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadId");
      final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
      final int _cursorIndexOfAlbumId = CursorUtil.getColumnIndexOrThrow(_cursor, "albumId");
      final int _cursorIndexOfAlbumName = CursorUtil.getColumnIndexOrThrow(_cursor, "albumName");
      final int _cursorIndexOfIsDownloading = CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloading");
      final int _cursorIndexOfOfflinePlaybackAllowed = CursorUtil.getColumnIndexOrThrow(_cursor, "offline_playback_allowed");
      final int _cursorIndexOfLastDateAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "last_date_added");
      final int _cursorIndexOfRecent = CursorUtil.getColumnIndexOrThrow(_cursor, "recent");
      final int _cursorIndexOfJingle = CursorUtil.getColumnIndexOrThrow(_cursor, "jingle");
      // The list is sized to the cursor's row count so it never grows while rows are added. Rows
      // arrive in cursor order, and the SQL has no ORDER BY, so callers cannot rely on any
      // particular order.
      final List<TrackListItem> _result = new ArrayList<TrackListItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final TrackListItem _item;
        _item = new TrackListItem();
        // The isNull check comes first so that a NULL cell yields a null Boolean. Any non-zero
        // number reads as true, so 1 gives true and 0 gives false, reversing the encoding used on
        // write.
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfIsJingle)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsJingle);
        }
        final Boolean _tmp_1;
        if (_tmp == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _tmp != 0;
        }
        _item.is_jingle = _tmp_1;
        // Primitive flags are read with getInt and compared with zero, with no null check.
        final boolean _tmpNeedsFadeout;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfNeedsFadeout);
        _tmpNeedsFadeout = _tmp_2 != 0;
        _item.setNeedsFadeout(_tmpNeedsFadeout);
        final int _tmpCue_in_time;
        _tmpCue_in_time = _cursor.getInt(_cursorIndexOfCueInTime);
        _item.setCue_in_time(_tmpCue_in_time);
        final long _tmpDuration;
        _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
        _item.setDuration(_tmpDuration);
        // String columns are read with getString and passed straight to their setters, with no
        // null check.
        final String _tmpFile_export_url;
        _tmpFile_export_url = _cursor.getString(_cursorIndexOfFileExportUrl);
        _item.setFile_export_url(_tmpFile_export_url);
        final String _tmpFile_url;
        _tmpFile_url = _cursor.getString(_cursorIndexOfFileUrl);
        _item.setFile_url(_tmpFile_url);
        final String _tmpArtist;
        _tmpArtist = _cursor.getString(_cursorIndexOfArtist);
        _item.setArtist(_tmpArtist);
        final String _tmpUpdated;
        _tmpUpdated = _cursor.getString(_cursorIndexOfUpdated);
        _item.setUpdated(_tmpUpdated);
        // total_playtime, id, article and next_time are wrapper types. Each is read only after an
        // isNull test, so a NULL cell becomes null rather than a number.
        final Long _tmpTotal_playtime;
        if (_cursor.isNull(_cursorIndexOfTotalPlaytime)) {
          _tmpTotal_playtime = null;
        } else {
          _tmpTotal_playtime = _cursor.getLong(_cursorIndexOfTotalPlaytime);
        }
        _item.setTotal_playtime(_tmpTotal_playtime);
        final String _tmpRelease_date;
        _tmpRelease_date = _cursor.getString(_cursorIndexOfReleaseDate);
        _item.setRelease_date(_tmpRelease_date);
        final String _tmpHls_manifest_uri;
        _tmpHls_manifest_uri = _cursor.getString(_cursorIndexOfHlsManifestUri);
        _item.setHls_manifest_uri(_tmpHls_manifest_uri);
        final String _tmpAlbum;
        _tmpAlbum = _cursor.getString(_cursorIndexOfAlbum);
        _item.setAlbum(_tmpAlbum);
        final String _tmpCover_image_url;
        _tmpCover_image_url = _cursor.getString(_cursorIndexOfCoverImageUrl);
        _item.setCover_image_url(_tmpCover_image_url);
        final String _tmpDash_manifest_uri;
        _tmpDash_manifest_uri = _cursor.getString(_cursorIndexOfDashManifestUri);
        _item.setDash_manifest_uri(_tmpDash_manifest_uri);
        // Because of the isNull test, a NULL id comes back as null, so an object stored without an
        // id can be told apart from one whose id is 0.
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final Integer _tmpArticle;
        if (_cursor.isNull(_cursorIndexOfArticle)) {
          _tmpArticle = null;
        } else {
          _tmpArticle = _cursor.getInt(_cursorIndexOfArticle);
        }
        _item.setArticle(_tmpArticle);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _item.setDescription(_tmpDescription);
        final boolean _tmpIsExplicit;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsExplicit);
        _tmpIsExplicit = _tmp_3 != 0;
        _item.setExplicit(_tmpIsExplicit);
        final Integer _tmpNext_time;
        if (_cursor.isNull(_cursorIndexOfNextTime)) {
          _tmpNext_time = null;
        } else {
          _tmpNext_time = _cursor.getInt(_cursorIndexOfNextTime);
        }
        _item.setNext_time(_tmpNext_time);
        final String _tmpRevision;
        _tmpRevision = _cursor.getString(_cursorIndexOfRevision);
        _item.setRevision(_tmpRevision);
        final java.util.List<com.talvafen.panther.sdk.api.pojo.response.timeline.Person> _tmpPersons;
        // The stored text goes to PersonConverter.fromJson, which must accept whatever
        // PersonConverter.toJson wrote, including whatever a null list turned into.
        _tmpPersons = PersonConverter.fromJson(_cursor.getString(_cursorIndexOfPersons));
        _item.setPersons(_tmpPersons);
        final java.util.List<com.talvafen.panther.sdk.api.pojo.response.timeline.Section> _tmpSections;
        _tmpSections = SectionConverter.fromJson(_cursor.getString(_cursorIndexOfSections));
        _item.setSections(_tmpSections);
        final boolean _tmpIsPlaying;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsPlaying);
        _tmpIsPlaying = _tmp_4 != 0;
        _item.setPlaying(_tmpIsPlaying);
        final boolean _tmpIsCurrentSong;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfIsCurrentSong);
        _tmpIsCurrentSong = _tmp_5 != 0;
        _item.setCurrentSong(_tmpIsCurrentSong);
        final boolean _tmpIsPaused;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfIsPaused);
        _tmpIsPaused = _tmp_6 != 0;
        _item.setPaused(_tmpIsPaused);
        final int _tmpScheduledTime;
        _tmpScheduledTime = _cursor.getInt(_cursorIndexOfScheduledTime);
        _item.setScheduledTime(_tmpScheduledTime);
        final double _tmpAdjustedVolumeDb;
        // getDouble mirrors the bindDouble used on write and keeps fractional decibel values.
        _tmpAdjustedVolumeDb = _cursor.getDouble(_cursorIndexOfAdjustedVolumeDb);
        _item.setAdjustedVolumeDb(_tmpAdjustedVolumeDb);
        final String _tmpLocal_file;
        _tmpLocal_file = _cursor.getString(_cursorIndexOfLocalFile);
        _item.setLocal_file(_tmpLocal_file);
        final long _tmpStart_time_display;
        _tmpStart_time_display = _cursor.getLong(_cursorIndexOfStartTimeDisplay);
        _item.setStart_time_display(_tmpStart_time_display);
        final int _tmpDownloadProgress;
        _tmpDownloadProgress = _cursor.getInt(_cursorIndexOfDownloadProgress);
        _item.setDownloadProgress(_tmpDownloadProgress);
        final long _tmpProgress;
        _tmpProgress = _cursor.getLong(_cursorIndexOfProgress);
        _item.setProgress(_tmpProgress);
        final int _tmpDownloadId;
        _tmpDownloadId = _cursor.getInt(_cursorIndexOfDownloadId);
        _item.setDownloadId(_tmpDownloadId);
        final String _tmpMode;
        _tmpMode = _cursor.getString(_cursorIndexOfMode);
        _item.setMode(_tmpMode);
        final int _tmpAlbumId;
        _tmpAlbumId = _cursor.getInt(_cursorIndexOfAlbumId);
        _item.setAlbumId(_tmpAlbumId);
        final String _tmpAlbumName;
        _tmpAlbumName = _cursor.getString(_cursorIndexOfAlbumName);
        _item.setAlbumName(_tmpAlbumName);
        final boolean _tmpIsDownloading;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfIsDownloading);
        _tmpIsDownloading = _tmp_7 != 0;
        _item.setDownloading(_tmpIsDownloading);
        final boolean _tmpOffline_playback_allowed;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfOfflinePlaybackAllowed);
        _tmpOffline_playback_allowed = _tmp_8 != 0;
        _item.setOffline_playback_allowed(_tmpOffline_playback_allowed);
        final long _tmpLast_date_added;
        _tmpLast_date_added = _cursor.getLong(_cursorIndexOfLastDateAdded);
        _item.setLast_date_added(_tmpLast_date_added);
        final int _tmpRecent;
        _tmpRecent = _cursor.getInt(_cursorIndexOfRecent);
        _item.setRecent(_tmpRecent);
        final boolean _tmpJingle;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfJingle);
        _tmpJingle = _tmp_9 != 0;
        _item.setJingle(_tmpJingle);
        // Each row yields a fresh TrackListItem, so no object is shared between list entries or
        // between calls.
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled query is released, and both steps run even when
      // mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TrackListItem> getAllFavorites(List<String> modes) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM favorites WHERE mode IN (");
    // modes.size() is called without a null check, so a null list throws a NullPointerException
    // before any SQL is built or run.
    final int _inputSize = modes.size();
    // appendPlaceholders writes one ? per element, separated by commas. An empty list writes
    // nothing and gives IN (), which SQLite accepts and which matches no row, so the result is an
    // empty list.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The argument count equals the number of placeholders because the IN list is the only
    // parameter. acquire is given this count so the pooled query can hold that many bindings.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    // SQLite bind positions start at 1, so the counter starts there and goes up once per element,
    // following the list's iteration order.
    int _argIndex = 1;
    for (String _item : modes) {
      // A null element binds NULL. mode IN (NULL) matches no row, not even rows whose mode is
      // NULL, so a null entry only adds an unused placeholder. Duplicate strings are harmless: IN
      // tests membership, so a matching row still appears once.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // The assertion runs after the binds and before the query, so a call made from a suspending
    // transaction fails before the database is read.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Uses the same name-based column lookup as the unfiltered read. Because the WHERE clause is
      // the only difference, the mapping below must stay identical to that method's.
      final int _cursorIndexOfIsJingle = CursorUtil.getColumnIndexOrThrow(_cursor, "is_jingle");
      final int _cursorIndexOfNeedsFadeout = CursorUtil.getColumnIndexOrThrow(_cursor, "needsFadeout");
      final int _cursorIndexOfCueInTime = CursorUtil.getColumnIndexOrThrow(_cursor, "cue_in_time");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfFileExportUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "file_export_url");
      final int _cursorIndexOfFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "file_url");
      final int _cursorIndexOfArtist = CursorUtil.getColumnIndexOrThrow(_cursor, "artist");
      final int _cursorIndexOfUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "updated");
      final int _cursorIndexOfTotalPlaytime = CursorUtil.getColumnIndexOrThrow(_cursor, "total_playtime");
      final int _cursorIndexOfReleaseDate = CursorUtil.getColumnIndexOrThrow(_cursor, "release_date");
      final int _cursorIndexOfHlsManifestUri = CursorUtil.getColumnIndexOrThrow(_cursor, "hls_manifest_uri");
      final int _cursorIndexOfAlbum = CursorUtil.getColumnIndexOrThrow(_cursor, "album");
      final int _cursorIndexOfCoverImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_image_url");
      final int _cursorIndexOfDashManifestUri = CursorUtil.getColumnIndexOrThrow(_cursor, "dash_manifest_uri");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfArticle = CursorUtil.getColumnIndexOrThrow(_cursor, "article");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfIsExplicit = CursorUtil.getColumnIndexOrThrow(_cursor, "isExplicit");
      final int _cursorIndexOfNextTime = CursorUtil.getColumnIndexOrThrow(_cursor, "next_time");
      final int _cursorIndexOfRevision = CursorUtil.getColumnIndexOrThrow(_cursor, "revision");
      final int _cursorIndexOfPersons = CursorUtil.getColumnIndexOrThrow(_cursor, "persons");
      final int _cursorIndexOfSections = CursorUtil.getColumnIndexOrThrow(_cursor, "sections");
      final int _cursorIndexOfIsPlaying = CursorUtil.getColumnIndexOrThrow(_cursor, "isPlaying");
      final int _cursorIndexOfIsCurrentSong = CursorUtil.getColumnIndexOrThrow(_cursor, "isCurrentSong");
      final int _cursorIndexOfIsPaused = CursorUtil.getColumnIndexOrThrow(_cursor, "isPaused");
      final int _cursorIndexOfScheduledTime = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduledTime");
      final int _cursorIndexOfAdjustedVolumeDb = CursorUtil.getColumnIndexOrThrow(_cursor, "adjustedVolumeDb");
      final int _cursorIndexOfLocalFile = CursorUtil.getColumnIndexOrThrow(_cursor, "local_file");
      final int _cursorIndexOfStartTimeDisplay = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time_display");
      final int _cursorIndexOfDownloadProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadProgress");
      final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
      final int _cursorIndexOfDownloadId = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadId");
      final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
      final int _cursorIndexOfAlbumId = CursorUtil.getColumnIndexOrThrow(_cursor, "albumId");
      final int _cursorIndexOfAlbumName = CursorUtil.getColumnIndexOrThrow(_cursor, "albumName");
      final int _cursorIndexOfIsDownloading = CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloading");
      final int _cursorIndexOfOfflinePlaybackAllowed = CursorUtil.getColumnIndexOrThrow(_cursor, "offline_playback_allowed");
      final int _cursorIndexOfLastDateAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "last_date_added");
      final int _cursorIndexOfRecent = CursorUtil.getColumnIndexOrThrow(_cursor, "recent");
      final int _cursorIndexOfJingle = CursorUtil.getColumnIndexOrThrow(_cursor, "jingle");
      // The loop variable is _item_1 because _item already names the loop variable over modes
      // above.
      final List<TrackListItem> _result = new ArrayList<TrackListItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final TrackListItem _item_1;
        _item_1 = new TrackListItem();
        final Integer _tmp;
        // is_jingle is read in a NULL-aware way, producing null, true or false exactly as in the
        // unfiltered read.
        if (_cursor.isNull(_cursorIndexOfIsJingle)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsJingle);
        }
        final Boolean _tmp_1;
        if (_tmp == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _tmp != 0;
        }
        _item_1.is_jingle = _tmp_1;
        final boolean _tmpNeedsFadeout;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfNeedsFadeout);
        _tmpNeedsFadeout = _tmp_2 != 0;
        _item_1.setNeedsFadeout(_tmpNeedsFadeout);
        final int _tmpCue_in_time;
        _tmpCue_in_time = _cursor.getInt(_cursorIndexOfCueInTime);
        _item_1.setCue_in_time(_tmpCue_in_time);
        final long _tmpDuration;
        _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
        _item_1.setDuration(_tmpDuration);
        final String _tmpFile_export_url;
        _tmpFile_export_url = _cursor.getString(_cursorIndexOfFileExportUrl);
        _item_1.setFile_export_url(_tmpFile_export_url);
        final String _tmpFile_url;
        _tmpFile_url = _cursor.getString(_cursorIndexOfFileUrl);
        _item_1.setFile_url(_tmpFile_url);
        final String _tmpArtist;
        _tmpArtist = _cursor.getString(_cursorIndexOfArtist);
        _item_1.setArtist(_tmpArtist);
        final String _tmpUpdated;
        _tmpUpdated = _cursor.getString(_cursorIndexOfUpdated);
        _item_1.setUpdated(_tmpUpdated);
        final Long _tmpTotal_playtime;
        if (_cursor.isNull(_cursorIndexOfTotalPlaytime)) {
          _tmpTotal_playtime = null;
        } else {
          _tmpTotal_playtime = _cursor.getLong(_cursorIndexOfTotalPlaytime);
        }
        _item_1.setTotal_playtime(_tmpTotal_playtime);
        final String _tmpRelease_date;
        _tmpRelease_date = _cursor.getString(_cursorIndexOfReleaseDate);
        _item_1.setRelease_date(_tmpRelease_date);
        final String _tmpHls_manifest_uri;
        _tmpHls_manifest_uri = _cursor.getString(_cursorIndexOfHlsManifestUri);
        _item_1.setHls_manifest_uri(_tmpHls_manifest_uri);
        final String _tmpAlbum;
        _tmpAlbum = _cursor.getString(_cursorIndexOfAlbum);
        _item_1.setAlbum(_tmpAlbum);
        final String _tmpCover_image_url;
        _tmpCover_image_url = _cursor.getString(_cursorIndexOfCoverImageUrl);
        _item_1.setCover_image_url(_tmpCover_image_url);
        final String _tmpDash_manifest_uri;
        _tmpDash_manifest_uri = _cursor.getString(_cursorIndexOfDashManifestUri);
        _item_1.setDash_manifest_uri(_tmpDash_manifest_uri);
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        _item_1.setId(_tmpId);
        final Integer _tmpArticle;
        if (_cursor.isNull(_cursorIndexOfArticle)) {
          _tmpArticle = null;
        } else {
          _tmpArticle = _cursor.getInt(_cursorIndexOfArticle);
        }
        _item_1.setArticle(_tmpArticle);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item_1.setTitle(_tmpTitle);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _item_1.setDescription(_tmpDescription);
        final boolean _tmpIsExplicit;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsExplicit);
        _tmpIsExplicit = _tmp_3 != 0;
        _item_1.setExplicit(_tmpIsExplicit);
        final Integer _tmpNext_time;
        if (_cursor.isNull(_cursorIndexOfNextTime)) {
          _tmpNext_time = null;
        } else {
          _tmpNext_time = _cursor.getInt(_cursorIndexOfNextTime);
        }
        _item_1.setNext_time(_tmpNext_time);
        final String _tmpRevision;
        _tmpRevision = _cursor.getString(_cursorIndexOfRevision);
        _item_1.setRevision(_tmpRevision);
        final java.util.List<com.talvafen.panther.sdk.api.pojo.response.timeline.Person> _tmpPersons;
        // persons text is parsed back through the same converter used on write.
        _tmpPersons = PersonConverter.fromJson(_cursor.getString(_cursorIndexOfPersons));
        _item_1.setPersons(_tmpPersons);
        final java.util.List<com.talvafen.panther.sdk.api.pojo.response.timeline.Section> _tmpSections;
        _tmpSections = SectionConverter.fromJson(_cursor.getString(_cursorIndexOfSections));
        _item_1.setSections(_tmpSections);
        final boolean _tmpIsPlaying;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsPlaying);
        _tmpIsPlaying = _tmp_4 != 0;
        _item_1.setPlaying(_tmpIsPlaying);
        final boolean _tmpIsCurrentSong;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfIsCurrentSong);
        _tmpIsCurrentSong = _tmp_5 != 0;
        _item_1.setCurrentSong(_tmpIsCurrentSong);
        final boolean _tmpIsPaused;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfIsPaused);
        _tmpIsPaused = _tmp_6 != 0;
        _item_1.setPaused(_tmpIsPaused);
        final int _tmpScheduledTime;
        _tmpScheduledTime = _cursor.getInt(_cursorIndexOfScheduledTime);
        _item_1.setScheduledTime(_tmpScheduledTime);
        final double _tmpAdjustedVolumeDb;
        _tmpAdjustedVolumeDb = _cursor.getDouble(_cursorIndexOfAdjustedVolumeDb);
        _item_1.setAdjustedVolumeDb(_tmpAdjustedVolumeDb);
        final String _tmpLocal_file;
        _tmpLocal_file = _cursor.getString(_cursorIndexOfLocalFile);
        _item_1.setLocal_file(_tmpLocal_file);
        final long _tmpStart_time_display;
        _tmpStart_time_display = _cursor.getLong(_cursorIndexOfStartTimeDisplay);
        _item_1.setStart_time_display(_tmpStart_time_display);
        final int _tmpDownloadProgress;
        _tmpDownloadProgress = _cursor.getInt(_cursorIndexOfDownloadProgress);
        _item_1.setDownloadProgress(_tmpDownloadProgress);
        final long _tmpProgress;
        _tmpProgress = _cursor.getLong(_cursorIndexOfProgress);
        _item_1.setProgress(_tmpProgress);
        final int _tmpDownloadId;
        _tmpDownloadId = _cursor.getInt(_cursorIndexOfDownloadId);
        _item_1.setDownloadId(_tmpDownloadId);
        final String _tmpMode;
        _tmpMode = _cursor.getString(_cursorIndexOfMode);
        // Because the WHERE clause compared mode with the bound strings, each returned object's
        // mode equals one of the requested values.
        _item_1.setMode(_tmpMode);
        final int _tmpAlbumId;
        _tmpAlbumId = _cursor.getInt(_cursorIndexOfAlbumId);
        _item_1.setAlbumId(_tmpAlbumId);
        final String _tmpAlbumName;
        _tmpAlbumName = _cursor.getString(_cursorIndexOfAlbumName);
        _item_1.setAlbumName(_tmpAlbumName);
        final boolean _tmpIsDownloading;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfIsDownloading);
        _tmpIsDownloading = _tmp_7 != 0;
        _item_1.setDownloading(_tmpIsDownloading);
        final boolean _tmpOffline_playback_allowed;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfOfflinePlaybackAllowed);
        _tmpOffline_playback_allowed = _tmp_8 != 0;
        _item_1.setOffline_playback_allowed(_tmpOffline_playback_allowed);
        final long _tmpLast_date_added;
        _tmpLast_date_added = _cursor.getLong(_cursorIndexOfLastDateAdded);
        _item_1.setLast_date_added(_tmpLast_date_added);
        final int _tmpRecent;
        _tmpRecent = _cursor.getInt(_cursorIndexOfRecent);
        _item_1.setRecent(_tmpRecent);
        final boolean _tmpJingle;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfJingle);
        _tmpJingle = _tmp_9 != 0;
        _item_1.setJingle(_tmpJingle);
        // Each mapped row is appended in the order the cursor returns it.
        _result.add(_item_1);
      }
      return _result;
    } finally {
      // On success and on exception alike, the cursor is closed first and the pooled query
      // returned after it.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TrackListItem> getRecentFavorites() {
    // The filter value is fixed in the SQL, so no argument is bound and the query is acquired with
    // a count of 0.
    final String _sql = "SELECT * FROM favorites WHERE recent = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfIsJingle = CursorUtil.getColumnIndexOrThrow(_cursor, "is_jingle");
      final int _cursorIndexOfNeedsFadeout = CursorUtil.getColumnIndexOrThrow(_cursor, "needsFadeout");
      final int _cursorIndexOfCueInTime = CursorUtil.getColumnIndexOrThrow(_cursor, "cue_in_time");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfFileExportUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "file_export_url");
      final int _cursorIndexOfFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "file_url");
      final int _cursorIndexOfArtist = CursorUtil.getColumnIndexOrThrow(_cursor, "artist");
      final int _cursorIndexOfUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "updated");
      final int _cursorIndexOfTotalPlaytime = CursorUtil.getColumnIndexOrThrow(_cursor, "total_playtime");
      final int _cursorIndexOfReleaseDate = CursorUtil.getColumnIndexOrThrow(_cursor, "release_date");
      final int _cursorIndexOfHlsManifestUri = CursorUtil.getColumnIndexOrThrow(_cursor, "hls_manifest_uri");
      final int _cursorIndexOfAlbum = CursorUtil.getColumnIndexOrThrow(_cursor, "album");
      final int _cursorIndexOfCoverImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_image_url");
      final int _cursorIndexOfDashManifestUri = CursorUtil.getColumnIndexOrThrow(_cursor, "dash_manifest_uri");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfArticle = CursorUtil.getColumnIndexOrThrow(_cursor, "article");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfIsExplicit = CursorUtil.getColumnIndexOrThrow(_cursor, "isExplicit");
      final int _cursorIndexOfNextTime = CursorUtil.getColumnIndexOrThrow(_cursor, "next_time");
      final int _cursorIndexOfRevision = CursorUtil.getColumnIndexOrThrow(_cursor, "revision");
      final int _cursorIndexOfPersons = CursorUtil.getColumnIndexOrThrow(_cursor, "persons");
      final int _cursorIndexOfSections = CursorUtil.getColumnIndexOrThrow(_cursor, "sections");
      final int _cursorIndexOfIsPlaying = CursorUtil.getColumnIndexOrThrow(_cursor, "isPlaying");
      final int _cursorIndexOfIsCurrentSong = CursorUtil.getColumnIndexOrThrow(_cursor, "isCurrentSong");
      final int _cursorIndexOfIsPaused = CursorUtil.getColumnIndexOrThrow(_cursor, "isPaused");
      final int _cursorIndexOfScheduledTime = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduledTime");
      final int _cursorIndexOfAdjustedVolumeDb = CursorUtil.getColumnIndexOrThrow(_cursor, "adjustedVolumeDb");
      final int _cursorIndexOfLocalFile = CursorUtil.getColumnIndexOrThrow(_cursor, "local_file");
      final int _cursorIndexOfStartTimeDisplay = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time_display");
      final int _cursorIndexOfDownloadProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadProgress");
      final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
      final int _cursorIndexOfDownloadId = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadId");
      final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
      final int _cursorIndexOfAlbumId = CursorUtil.getColumnIndexOrThrow(_cursor, "albumId");
      final int _cursorIndexOfAlbumName = CursorUtil.getColumnIndexOrThrow(_cursor, "albumName");
      final int _cursorIndexOfIsDownloading = CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloading");
      final int _cursorIndexOfOfflinePlaybackAllowed = CursorUtil.getColumnIndexOrThrow(_cursor, "offline_playback_allowed");
      final int _cursorIndexOfLastDateAdded = CursorUtil.getColumnIndexOrThrow(_cursor, "last_date_added");
      final int _cursorIndexOfRecent = CursorUtil.getColumnIndexOrThrow(_cursor, "recent");
      final int _cursorIndexOfJingle = CursorUtil.getColumnIndexOrThrow(_cursor, "jingle");
      // The list is sized to the number of matching rows, which may be zero.
      final List<TrackListItem> _result = new ArrayList<TrackListItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final TrackListItem _item;
        _item = new TrackListItem();
        final Integer _tmp;
        // is_jingle keeps its null state here too, so a row written with a null Boolean reads back
        // as null.
        if (_cursor.isNull(_cursorIndexOfIsJingle)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsJingle);
        }
        final Boolean _tmp_1;
        if (_tmp == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _tmp != 0;
        }
        _item.is_jingle = _tmp_1;
        final boolean _tmpNeedsFadeout;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfNeedsFadeout);
        _tmpNeedsFadeout = _tmp_2 != 0;
        _item.setNeedsFadeout(_tmpNeedsFadeout);
        final int _tmpCue_in_time;
        _tmpCue_in_time = _cursor.getInt(_cursorIndexOfCueInTime);
        _item.setCue_in_time(_tmpCue_in_time);
        final long _tmpDuration;
        _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
        _item.setDuration(_tmpDuration);
        final String _tmpFile_export_url;
        _tmpFile_export_url = _cursor.getString(_cursorIndexOfFileExportUrl);
        _item.setFile_export_url(_tmpFile_export_url);
        final String _tmpFile_url;
        _tmpFile_url = _cursor.getString(_cursorIndexOfFileUrl);
        _item.setFile_url(_tmpFile_url);
        final String _tmpArtist;
        _tmpArtist = _cursor.getString(_cursorIndexOfArtist);
        _item.setArtist(_tmpArtist);
        final String _tmpUpdated;
        _tmpUpdated = _cursor.getString(_cursorIndexOfUpdated);
        _item.setUpdated(_tmpUpdated);
        final Long _tmpTotal_playtime;
        if (_cursor.isNull(_cursorIndexOfTotalPlaytime)) {
          _tmpTotal_playtime = null;
        } else {
          _tmpTotal_playtime = _cursor.getLong(_cursorIndexOfTotalPlaytime);
        }
        _item.setTotal_playtime(_tmpTotal_playtime);
        final String _tmpRelease_date;
        _tmpRelease_date = _cursor.getString(_cursorIndexOfReleaseDate);
        _item.setRelease_date(_tmpRelease_date);
        final String _tmpHls_manifest_uri;
        _tmpHls_manifest_uri = _cursor.getString(_cursorIndexOfHlsManifestUri);
        _item.setHls_manifest_uri(_tmpHls_manifest_uri);
        final String _tmpAlbum;
        _tmpAlbum = _cursor.getString(_cursorIndexOfAlbum);
        _item.setAlbum(_tmpAlbum);
        final String _tmpCover_image_url;
        _tmpCover_image_url = _cursor.getString(_cursorIndexOfCoverImageUrl);
        _item.setCover_image_url(_tmpCover_image_url);
        final String _tmpDash_manifest_uri;
        _tmpDash_manifest_uri = _cursor.getString(_cursorIndexOfDashManifestUri);
        _item.setDash_manifest_uri(_tmpDash_manifest_uri);
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final Integer _tmpArticle;
        if (_cursor.isNull(_cursorIndexOfArticle)) {
          _tmpArticle = null;
        } else {
          _tmpArticle = _cursor.getInt(_cursorIndexOfArticle);
        }
        _item.setArticle(_tmpArticle);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _item.setDescription(_tmpDescription);
        final boolean _tmpIsExplicit;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsExplicit);
        _tmpIsExplicit = _tmp_3 != 0;
        _item.setExplicit(_tmpIsExplicit);
        final Integer _tmpNext_time;
        if (_cursor.isNull(_cursorIndexOfNextTime)) {
          _tmpNext_time = null;
        } else {
          _tmpNext_time = _cursor.getInt(_cursorIndexOfNextTime);
        }
        _item.setNext_time(_tmpNext_time);
        final String _tmpRevision;
        _tmpRevision = _cursor.getString(_cursorIndexOfRevision);
        _item.setRevision(_tmpRevision);
        final java.util.List<com.talvafen.panther.sdk.api.pojo.response.timeline.Person> _tmpPersons;
        _tmpPersons = PersonConverter.fromJson(_cursor.getString(_cursorIndexOfPersons));
        _item.setPersons(_tmpPersons);
        final java.util.List<com.talvafen.panther.sdk.api.pojo.response.timeline.Section> _tmpSections;
        _tmpSections = SectionConverter.fromJson(_cursor.getString(_cursorIndexOfSections));
        _item.setSections(_tmpSections);
        final boolean _tmpIsPlaying;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsPlaying);
        _tmpIsPlaying = _tmp_4 != 0;
        _item.setPlaying(_tmpIsPlaying);
        final boolean _tmpIsCurrentSong;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfIsCurrentSong);
        _tmpIsCurrentSong = _tmp_5 != 0;
        _item.setCurrentSong(_tmpIsCurrentSong);
        final boolean _tmpIsPaused;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfIsPaused);
        _tmpIsPaused = _tmp_6 != 0;
        _item.setPaused(_tmpIsPaused);
        final int _tmpScheduledTime;
        _tmpScheduledTime = _cursor.getInt(_cursorIndexOfScheduledTime);
        _item.setScheduledTime(_tmpScheduledTime);
        final double _tmpAdjustedVolumeDb;
        _tmpAdjustedVolumeDb = _cursor.getDouble(_cursorIndexOfAdjustedVolumeDb);
        _item.setAdjustedVolumeDb(_tmpAdjustedVolumeDb);
        final String _tmpLocal_file;
        _tmpLocal_file = _cursor.getString(_cursorIndexOfLocalFile);
        _item.setLocal_file(_tmpLocal_file);
        final long _tmpStart_time_display;
        _tmpStart_time_display = _cursor.getLong(_cursorIndexOfStartTimeDisplay);
        _item.setStart_time_display(_tmpStart_time_display);
        final int _tmpDownloadProgress;
        _tmpDownloadProgress = _cursor.getInt(_cursorIndexOfDownloadProgress);
        _item.setDownloadProgress(_tmpDownloadProgress);
        final long _tmpProgress;
        _tmpProgress = _cursor.getLong(_cursorIndexOfProgress);
        _item.setProgress(_tmpProgress);
        final int _tmpDownloadId;
        _tmpDownloadId = _cursor.getInt(_cursorIndexOfDownloadId);
        _item.setDownloadId(_tmpDownloadId);
        final String _tmpMode;
        _tmpMode = _cursor.getString(_cursorIndexOfMode);
        _item.setMode(_tmpMode);
        final int _tmpAlbumId;
        _tmpAlbumId = _cursor.getInt(_cursorIndexOfAlbumId);
        _item.setAlbumId(_tmpAlbumId);
        final String _tmpAlbumName;
        _tmpAlbumName = _cursor.getString(_cursorIndexOfAlbumName);
        _item.setAlbumName(_tmpAlbumName);
        final boolean _tmpIsDownloading;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfIsDownloading);
        _tmpIsDownloading = _tmp_7 != 0;
        _item.setDownloading(_tmpIsDownloading);
        final boolean _tmpOffline_playback_allowed;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfOfflinePlaybackAllowed);
        _tmpOffline_playback_allowed = _tmp_8 != 0;
        _item.setOffline_playback_allowed(_tmpOffline_playback_allowed);
        final long _tmpLast_date_added;
        _tmpLast_date_added = _cursor.getLong(_cursorIndexOfLastDateAdded);
        _item.setLast_date_added(_tmpLast_date_added);
        final int _tmpRecent;
        // Every row returned by this method has recent equal to 1, because of the WHERE clause.
        _tmpRecent = _cursor.getInt(_cursorIndexOfRecent);
        _item.setRecent(_tmpRecent);
        final boolean _tmpJingle;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfJingle);
        _tmpJingle = _tmp_9 != 0;
        // jingle is a separate primitive column from is_jingle and can only read back as true or
        // false.
        _item.setJingle(_tmpJingle);
        _result.add(_item);
      }
      // A new ArrayList is built on every call, so a caller can change the returned list without
      // affecting other callers or the table.
      return _result;
    } finally {
      // The cursor is closed before the pooled query is released, whether mapping finished or
      // threw.
      _cursor.close();
      _statement.release();
    }
  }
}
