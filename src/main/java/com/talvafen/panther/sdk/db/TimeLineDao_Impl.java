/*
 * Reads and writes TimeLine rows for TimeLineDao, turning each object-valued field into one JSON
 * text column on the way in and parsing it back on the way out. The insertion and update adapters
 * bind the same nine values in the same order, and the update binds the id a second time for its
 * WHERE clause. Each write runs in its own transaction on the shared database. getAll builds each
 * row with a four-argument constructor and then fills the remaining lists through setters.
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

import com.talvafen.panther.sdk.api.pojo.response.timeline.Article;
import com.talvafen.panther.sdk.api.pojo.response.timeline.Config;
import com.talvafen.panther.sdk.api.pojo.response.timeline.Highlight;
import com.talvafen.panther.sdk.api.pojo.response.timeline.LiveStream;
import com.talvafen.panther.sdk.api.pojo.response.timeline.Person;
import com.talvafen.panther.sdk.api.pojo.response.timeline.PlayList;
import com.talvafen.panther.sdk.api.pojo.response.timeline.Section;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO for the `TimeLine` table, in the form room-compiler 2.2 generates. The list columns and
 * config are stored as JSON text through the same converters SongDao_Impl uses, and Converters
 * for config. Like the other DAOs of this project, insert and update use OR REPLACE, so saving a
 * refreshed timeline overwrites the cached one.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TimeLineDao_Impl implements TimeLineDao {
  // The database whose transactions and statement pool every method here uses.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<TimeLine> __insertionAdapterOfTimeLine;

  private final EntityDeletionOrUpdateAdapter<TimeLine> __updateAdapterOfTimeLine;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllRecords;

  // The adapters and the delete statement are created once per DAO; their SQL is compiled on first
  // use and the compiled statements are reused by later calls.
  public TimeLineDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTimeLine = new EntityInsertionAdapter<TimeLine>(__db) {
      @Override
      public String createQuery() {
        // The order of this column list fixes bind indices 1 to 9 below. OR REPLACE deletes any
        // row that conflicts on a unique key before inserting the new one.
        return "INSERT OR REPLACE INTO `TimeLine` (`highlight_items`,`articles`,`persons`,`sections`,`live_streams`,`id`,`name`,`playlists`,`config`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TimeLine value) {
        // A converter result of null is stored as SQL NULL rather than as text; getAll then hands
        // that null string back to the matching fromJson.
        final String _tmp;
        _tmp = HighLightConverter.toJson(value.getHighlight_items());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = ArticleConverter.toJson(value.getArticles());
        if (_tmp_1 == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = PersonConverter.toJson(value.getPersons());
        if (_tmp_2 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp_2);
        }
        final String _tmp_3;
        _tmp_3 = SectionConverter.toJson(value.getSections());
        if (_tmp_3 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_3);
        }
        final String _tmp_4;
        _tmp_4 = LiveStreamConverter.toJson(value.getLive_streams());
        if (_tmp_4 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_4);
        }
        // id is bound as a plain long with no null branch, so getId yields a primitive int and
        // every row gets an id.
        stmt.bindLong(6, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getName());
        }
        final String _tmp_5;
        _tmp_5 = PlayListConverter.toJson(value.getPlaylists());
        if (_tmp_5 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_5);
        }
        final String _tmp_6;
        // Converters.fromConfig returns null for a timeline without config, which leaves column 9
        // NULL.
        _tmp_6 = Converters.fromConfig(value.getConfig());
        if (_tmp_6 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_6);
        }
      }
    };
    this.__updateAdapterOfTimeLine = new EntityDeletionOrUpdateAdapter<TimeLine>(__db) {
      @Override
      public String createQuery() {
        // Updates the row whose id equals the object's id. OR REPLACE settles any constraint clash
        // by replacing the conflicting row, and an id with no matching row changes nothing.
        return "UPDATE OR REPLACE `TimeLine` SET `highlight_items` = ?,`articles` = ?,`persons` = ?,`sections` = ?,`live_streams` = ?,`id` = ?,`name` = ?,`playlists` = ?,`config` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TimeLine value) {
        final String _tmp;
        _tmp = HighLightConverter.toJson(value.getHighlight_items());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = ArticleConverter.toJson(value.getArticles());
        if (_tmp_1 == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = PersonConverter.toJson(value.getPersons());
        if (_tmp_2 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp_2);
        }
        final String _tmp_3;
        _tmp_3 = SectionConverter.toJson(value.getSections());
        if (_tmp_3 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_3);
        }
        final String _tmp_4;
        _tmp_4 = LiveStreamConverter.toJson(value.getLive_streams());
        if (_tmp_4 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_4);
        }
        stmt.bindLong(6, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getName());
        }
        final String _tmp_5;
        _tmp_5 = PlayListConverter.toJson(value.getPlaylists());
        if (_tmp_5 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_5);
        }
        final String _tmp_6;
        _tmp_6 = Converters.fromConfig(value.getConfig());
        if (_tmp_6 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_6);
        }
        // Index 10 is the WHERE id. Because column 6 is set to the same value, the row's key never
        // moves.
        stmt.bindLong(10, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAllRecords = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // SQLite matches table names without regard to case, so timeline refers to the TimeLine
        // table that the other statements name.
        final String _query = "DELETE FROM timeline";
        return _query;
      }
    };
  }

  @Override
  public long insert(final TimeLine timeLine) {
    // Throws when called from inside a coroutine-based transaction, where the blocking write here
    // is not allowed.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the rowid SQLite gives the inserted row, or -1 when the insert does not happen.
      long _result = __insertionAdapterOfTimeLine.insertAndReturnId(timeLine);
      // The transaction is marked successful only if the insert did not throw. Otherwise
      // endTransaction in finally rolls it back, and it closes the transaction in both cases.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final TimeLine timeLine) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows updated, which is dropped here; a timeline whose id has
      // no row leaves the table unchanged.
      __updateAdapterOfTimeLine.handle(timeLine);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllRecords() {
    __db.assertNotSuspendingTransaction();
    // The compiled statement is borrowed from the shared pool and returned in finally, so a failed
    // delete does not leave it held.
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
  public List<TimeLine> getAll() {
    // LIMIT 12 caps the result at twelve rows. With no ORDER BY, which twelve come back, and in
    // what order, is up to SQLite.
    final String _sql = "Select * from timeline Limit 12";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Passing false keeps the cursor backed by the database instead of a copy in memory, so it
    // must be closed, as finally does.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up once by name, so the loop does not depend on the table's
      // column order; a missing column throws IllegalArgumentException.
      final int _cursorIndexOfHighlightItems = CursorUtil.getColumnIndexOrThrow(_cursor, "highlight_items");
      final int _cursorIndexOfArticles = CursorUtil.getColumnIndexOrThrow(_cursor, "articles");
      final int _cursorIndexOfPersons = CursorUtil.getColumnIndexOrThrow(_cursor, "persons");
      final int _cursorIndexOfSections = CursorUtil.getColumnIndexOrThrow(_cursor, "sections");
      final int _cursorIndexOfLiveStreams = CursorUtil.getColumnIndexOrThrow(_cursor, "live_streams");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPlaylists = CursorUtil.getColumnIndexOrThrow(_cursor, "playlists");
      final int _cursorIndexOfConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "config");
      // Sized to the number of rows in the cursor, which is at most 12 here.
      final List<TimeLine> _result = new ArrayList<TimeLine>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TimeLine _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final List<PlayList> _tmpPlaylists;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfPlaylists);
        _tmpPlaylists = PlayListConverter.fromJson(_tmp);
        final Config _tmpConfig;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfConfig);
        _tmpConfig = Converters.toConfig(_tmp_1);
        // The constructor takes id, name, playlists and config. The five list columns are not
        // constructor parameters, so they are read next and set one by one.
        _item = new TimeLine(_tmpId,_tmpName,_tmpPlaylists,_tmpConfig);
        final List<Highlight> _tmpHighlight_items;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfHighlightItems);
        _tmpHighlight_items = HighLightConverter.fromJson(_tmp_2);
        _item.setHighlight_items(_tmpHighlight_items);
        final List<Article> _tmpArticles;
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfArticles);
        _tmpArticles = ArticleConverter.fromJson(_tmp_3);
        _item.setArticles(_tmpArticles);
        final List<Person> _tmpPersons;
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfPersons);
        _tmpPersons = PersonConverter.fromJson(_tmp_4);
        _item.setPersons(_tmpPersons);
        final List<Section> _tmpSections;
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfSections);
        _tmpSections = SectionConverter.fromJson(_tmp_5);
        _item.setSections(_tmpSections);
        final List<LiveStream> _tmpLive_streams;
        final String _tmp_6;
        _tmp_6 = _cursor.getString(_cursorIndexOfLiveStreams);
        _tmpLive_streams = LiveStreamConverter.fromJson(_tmp_6);
        _item.setLive_streams(_tmpLive_streams);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and returning the statement to RoomSQLiteQuery's pool happen even when
      // a converter throws partway through the rows.
      _cursor.close();
      _statement.release();
    }
  }
}
