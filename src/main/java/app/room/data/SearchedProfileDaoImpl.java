/*
 * Implements ProfileDao over searched_profile_table by routing each call to a helper bound to the
 * same RoomDatabase. Inserts go through SearchedProfileInsertAdapter, deletions through the two
 * shared DELETE statements, and reads through a query mapped row by row into Profile objects. The
 * constructor builds the three helpers once and they are reused on every call. Each write runs in
 * its own transaction that commits only if the statement completes, and the read runs without an
 * explicit transaction.
 */
package app.room.data;

import android.database.Cursor;

import com.dravaro.network.data.profile.Profile;

import java.util.ArrayList;

import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RoomDatabase;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

@SuppressWarnings("unchecked")
public final class SearchedProfileDaoImpl implements ProfileDao {
  public final RoomDatabase __db;

  public final SearchedProfileInsertAdapter __insertionAdapterOfProfile;

  public final DeleteAllSearchedProfilesAdapter __deleteAllAdapter;

  public final DeleteSearchedProfileAdapter __deleteAdapter;

  public SearchedProfileDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfProfile = new SearchedProfileInsertAdapter(__db);
    this.__deleteAllAdapter = new DeleteAllSearchedProfilesAdapter(__db);
    this.__deleteAdapter = new DeleteSearchedProfileAdapter(__db);
  }

  @Override
  public void insertProfile(final Profile profile) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The statement is INSERT OR REPLACE, so a row that conflicts on a unique key is replaced
      // instead of raising an error.
      __insertionAdapterOfProfile.insert(profile);
      // Reached only when the insert above did not throw; endTransaction() runs in both cases.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    // The statement is taken before beginTransaction() and handed back through release(_stmt) after endTransaction(), so it is
    // returned even if executeUpdateDelete() throws.
    final SupportSQLiteStatement _stmt = __deleteAllAdapter.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __deleteAllAdapter.release(_stmt);
    }
  }

  @Override
  public void deleteProfile(final String profileID) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __deleteAdapter.acquire();
    // SQLite parameters are numbered from 1, matching the single placeholder in the DELETE.
    int _argIndex = 1;
    if (profileID == null) {
      // Binds SQL NULL, but profileId==NULL never evaluates true in SQL, so a null profileID
      // deletes no rows.
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, profileID);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __deleteAdapter.release(_stmt);
    }
  }

  @Override
  public ArrayList<Profile> getAll() {
    final String _sql = "Select * FROM searched_profile_table";
    // The second argument is the number of bound parameters, zero here. The query object is
    // returned through release() in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Column indices are looked up by name once before the loop. A missing column throws
      // IllegalArgumentException before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfProfileId = CursorUtil.getColumnIndexOrThrow(_cursor, "profileId");
      final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
      // Presized to the row count; an empty table gives an empty list, never null.
      final ArrayList<Profile> _result = new ArrayList<Profile>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Profile _item;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfProfileId)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfProfileId);
        }
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfUsername)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfUsername);
        }
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfThumbnailUrl);
        }
        // The argument order _id, profileId, username, name, thumbnailUrl must match the Profile
        // constructor; it is the same order the insert adapter binds.
        _item = new Profile(_tmp,_tmp_1,_tmp_2,_tmp_3,_tmp_4);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query is released, on success or failure alike.
      _cursor.close();
      _statement.release();
    }
  }
}
