/*
 * Stores home zaps in a Room table and offers three operations on it: save one, fetch all, and
 * clear the table. There is no single-row delete. The constructor builds the insert and delete-all
 * statements once, and every call shares them. Writes run inside a transaction. Saving and
 * fetching are suspending and go through CoroutinesRoom. clearHomeZaps is blocking and must not be
 * called inside a suspending transaction. Gson turns each body into text on save and parses it
 * back on fetch, using ZapListForHomeBody as the type.
 */
package zaplist;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dravaro.network.data.zap.ZapListForHome;
import com.dravaro.network.data.zap.ZapListForHomeBody;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.zap.data.HomeZapRepository;
import kotlin.Unit;

/**
 * Home zaps in friends_zap_list_table, each row's data column holding the body as Gson JSON.
 */
public final class HomeZapRepositoryImpl implements HomeZapRepository {

    /**
     * The database every statement and transaction here uses.
     */
    public final RoomDatabase database;

    public final EntityInsertionAdapter<ZapListForHome> insertionAdapter;

    public final SharedSQLiteStatement deleteAllAdapter;

    public HomeZapRepositoryImpl(RoomDatabase __db) {
        this.database = __db;
        this.insertionAdapter = new EntityInsertionAdapter<ZapListForHome>(__db) {
            @Override
            public String createQuery() {
                // An id of 0 becomes NULL, so SQLite assigns the next id.
                return "INSERT OR REPLACE INTO `friends_zap_list_table` (`id`,`data`) VALUES (nullif(?, 0),?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ZapListForHome value) {
                // With nullif, id 0 makes SQLite choose a new id, while a nonzero id replaces the
                // existing row with that id.
                stmt.bindLong(1, value.getId());
                // A fresh Gson serializes the body for each save.
                stmt.bindString(2, new Gson().toJson(value.getData(), ZapListForHomeBody.class));
            }
        };
        // A single shared statement, reused by every clearHomeZaps call through acquire and
        // release.
        this.deleteAllAdapter = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM friends_zap_list_table";
            }
        };
    }

    @Override
    public void clearHomeZaps() {
        // This throws if a suspending transaction is open on this thread, since the method blocks.
        database.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction and released after it ends, in the
        // finally block, even if the delete fails.
        final SupportSQLiteStatement _stmt = deleteAllAdapter.acquire();
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            // If this line is skipped, endTransaction rolls the delete back.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteAllAdapter.release(_stmt);
        }
    }

    @Override
    public Object fetchHomeZaps(kotlin.coroutines.Continuation<? super List<ZapListForHome>> completion) {
        // The query takes no arguments and is released back to Room's pool after reading.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM friends_zap_list_table", 0);
        final CancellationSignal cancellationSignal = new CancellationSignal();
        final Callable<List<ZapListForHome>> callableImpl = new Callable<List<ZapListForHome>>() {
            @Override
            public List<ZapListForHome> call() throws Exception {
                final Cursor cursor = DBUtil.query(database, statement, false);
                try {
                    // These lookups throw if the id or data column is missing.
                    final int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    final int dataIndex = CursorUtil.getColumnIndexOrThrow(cursor, "data");
                    // An empty table gives an empty list.
                    final List<ZapListForHome> result = new ArrayList<ZapListForHome>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        // Unparseable data text throws, and the fetch fails as a whole.
                        final ZapListForHomeBody data = new Gson().fromJson(cursor.getString(dataIndex), ZapListForHomeBody.class);
                        result.add(new ZapListForHome(cursor.getInt(idIndex), data));
                    }
                    return result;
                } finally {
                    cursor.close();
                    statement.release();
                }
            }
        };
        // The read runs outside a transaction. Coroutine cancellation can cancel it through the
        // signal.
        return CoroutinesRoom.execute(database, false, cancellationSignal, callableImpl, completion);
    }

    @Override
    public Object saveHomeZap(ZapListForHome zap, kotlin.coroutines.Continuation<? super Unit> completion) {
        final Callable<Unit> callableImpl = new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                database.beginTransaction();
                try {
                    insertionAdapter.insert(zap);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        };
        // Passing true runs the insert in Room's transaction context.
        return CoroutinesRoom.execute(database, true, callableImpl, completion);
    }
}
