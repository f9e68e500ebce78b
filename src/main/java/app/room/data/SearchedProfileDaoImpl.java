package app.room.data;

import android.database.Cursor;

import com.dravaro.network.data.profile.Profile;

import java.util.ArrayList;

import a2.f;
import app.dispatch3.a0_2;
import app.dispatch3.y_2;
import y1.b_2;
import y1.c_2;

@SuppressWarnings("unchecked")
public final class SearchedProfileDaoImpl implements ProfileDao {
  public final y_2 __db;

  public final SearchedProfileInsertAdapter __insertionAdapterOfProfile;

  public final DeleteAllSearchedProfilesAdapter __deleteAllAdapter;

  public final DeleteSearchedProfileAdapter __deleteAdapter;

  public SearchedProfileDaoImpl(y_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfProfile = new SearchedProfileInsertAdapter(__db);
    this.__deleteAllAdapter = new DeleteAllSearchedProfilesAdapter(__db);
    this.__deleteAdapter = new DeleteSearchedProfileAdapter(__db);
  }

  @Override
  public void insertProfile(final Profile profile) {
    __db.b();
    __db.c();
    try {
      __insertionAdapterOfProfile.e(profile);
      // Reached only when the insert above did not throw; k() runs in both cases.
      __db.o();
    } finally {
      __db.k();
    }
  }

  @Override
  public void clear() {
    __db.b();
    // The statement is taken before c() and handed back through c(_stmt) after k(), so it is
    // returned even if B() throws.
    final f _stmt = __deleteAllAdapter.a();
    __db.c();
    try {
      _stmt.B();
      __db.o();
    } finally {
      __db.k();
      __deleteAllAdapter.c(_stmt);
    }
  }

  @Override
  public void deleteProfile(final String profileID) {
    __db.b();
    final f _stmt = __deleteAdapter.a();
    // The SQL in DeleteSearchedProfileAdapter has exactly one placeholder, so index 1 is the only
    // binding.
    int _argIndex = 1;
    if (profileID == null) {
      _stmt.A0(_argIndex);
    } else {
      _stmt.w(_argIndex, profileID);
    }
    __db.c();
    try {
      _stmt.B();
      __db.o();
    } finally {
      __db.k();
      __deleteAdapter.c(_stmt);
    }
  }

  @Override
  public ArrayList<Profile> getAll() {
    final String _sql = "Select * FROM searched_profile_table";
    // Zero bound arguments, because this query has no placeholders.
    final a0_2 _statement = a0_2.d(0, _sql);
    __db.b();
    final Cursor _cursor = c_2.b(__db, _statement, false);
    try {
      // Columns are looked up by name once, before the loop, so the column order of SELECT * does
      // not matter.
      final int _cursorIndexOfId = b_2.b(_cursor, "_id");
      final int _cursorIndexOfProfileId = b_2.b(_cursor, "profileId");
      final int _cursorIndexOfUsername = b_2.b(_cursor, "username");
      final int _cursorIndexOfName = b_2.b(_cursor, "name");
      final int _cursorIndexOfThumbnailUrl = b_2.b(_cursor, "thumbnailUrl");
      // Sized from the row count; an empty table yields an empty list, never null.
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
        // Argument order must stay _id, profileId, username, name, thumbnailUrl; a swap would
        // silently mix fields.
        _item = new Profile(_tmp,_tmp_1,_tmp_2,_tmp_3,_tmp_4);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cursor and statement are released even if reading a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
