/*
 * Room data access for club_icons_table, holding one RoomDatabase plus an insert adapter and a
 * delete statement built on it. Each method wraps its work in a Callable and hands it to
 * CoroutinesRoom.execute. The read maps rows to ClubIcons outside a transaction, while the list
 * insert and the delete run as transactional writes.
 */
package app.room.data;

import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.CoroutinesRoom;

import android.database.Cursor;
import android.os.CancellationSignal;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;

import androidx.room.RoomSQLiteQuery;
import androidx.room.RoomDatabase;

public final class ClubIconDaoImpl implements ClubIconDao {

    public final RoomDatabase database;
    public final ClubIconInsertAdapter insertionAdapter;
    public final ClubIconDeleteAdapter deleteAdapter;

    public ClubIconDaoImpl(RoomDatabase __db) {
        this.database = __db;
        this.insertionAdapter = new ClubIconInsertAdapter(__db);
        this.deleteAdapter = new ClubIconDeleteAdapter( __db);
    }

    @Override
    public Object getClubIcons(kotlin.coroutines.Continuation<? super List<ClubIcons>> $completion) {
        // Zero bind slots, since the query has no arguments; every row is returned, in no
        // guaranteed order because there is no ORDER BY.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("Select * FROM club_icons_table", 0);
        final CancellationSignal cancellationSignal = new CancellationSignal();
        final Callable<List<ClubIcons>> callableImpl = new Callable<List<ClubIcons>>() {
            @Override
            public List<ClubIcons> call() throws Exception {
                // The cursor is opened on whatever thread CoroutinesRoom.execute runs the callable.
                final Cursor cursor = DBUtil.query(database, statement, false);
                try {
                    // Columns are found by name once, before the loop; if one is missing,
                    // getColumnIndexOrThrow throws and the finally block still runs.
                    final int videoIdColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    final int titleColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "activeDrawable");
                    final int descriptionColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "inactiveDrawable");
                    final List<ClubIcons> result = new ArrayList<ClubIcons>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        final ClubIcons _item;
                        final int album;
                        // id is read with getInt and no null check, while both drawable columns
                        // keep SQL NULL as null.
                        album = cursor.getInt(videoIdColumnIndex);
                        final String activeDrawable;
                        if (cursor.isNull(titleColumnIndex)) {
                            activeDrawable = null;
                        } else {
                            activeDrawable = cursor.getString(titleColumnIndex);
                        }
                        final String inactiveDrawable;
                        if (cursor.isNull(descriptionColumnIndex)) {
                            inactiveDrawable = null;
                        } else {
                            inactiveDrawable = cursor.getString(descriptionColumnIndex);
                        }
                        // Constructor order is id, activeDrawable, inactiveDrawable, matching the
                        // column lookups above.
                        _item = new ClubIcons(album, activeDrawable, inactiveDrawable);
                        result.add(_item);
                    }
                    return result;
                } finally {
                    // release returns the query to RoomSQLiteQuery's shared pool, so this query
                    // object must not be touched after call() ends.
                    cursor.close();
                    statement.release();
                }
            }
        };
        // false runs the read without a transaction wrapper.
        return CoroutinesRoom.execute(database, false, cancellationSignal, callableImpl, $completion);
    }

    @Override
    public Object insertClubIcons(List<ClubIcons> icons, kotlin.coroutines.Continuation<? super Unit> $completion) {
        // The whole list is written inside one beginTransaction()/endTransaction() pair. setTransactionSuccessful() runs only after every icon is
        // inserted, so a failure partway through never reaches it.
        final Callable<Unit> callableImpl = new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                database.beginTransaction();
                try {
                    // insert takes the whole list and writes each icon with the adapter's
                    // statement; an empty list writes nothing and still commits.
                    insertionAdapter.insert(icons);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        };
        // Writes go through CoroutinesRoom.execute in a transaction with no cancellation signal; the read above passes one.
        return CoroutinesRoom.execute(database, true, callableImpl, $completion);
    }

    @Override
    public Object deleteAll(kotlin.coroutines.Continuation<? super Unit> $completion) {
        final Callable<Unit> callableImpl = new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // acquire gives the adapter's shared statement, which is released in finally so
                // the next deleteAll can take it again.
                final SupportSQLiteStatement stmt = deleteAdapter.acquire();
                database.beginTransaction();
                try {
                    // Removes every row of club_icons_table; the returned count of removed rows is
                    // not used.
                    stmt.executeUpdateDelete();
                    // Reached only if executeUpdateDelete() returns normally.
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                    deleteAdapter.release(stmt);
                }
            }
        };
        // true runs the callable inside a Room transaction, so the begin/end pair in call() nests
        // within it.
        return CoroutinesRoom.execute(database, true, callableImpl, $completion);
    }
}
