/*
 * Stores reaction items in a Room table and offers three operations: fetch them all, insert a
 * batch, and set one item's downloaded flag by id. The constructor builds the insert and update
 * statements once, and every call shares them. All three operations are suspending and run through
 * CoroutinesRoom. The two writes run inside their own transaction. Each item maps to eight
 * columns, and the boolean downloaded flag is stored as the integer 1 or 0.
 */
package zapreaction;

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

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.zap4.ZapDao;
import app.zap4.ZapReactionItem;
import kotlin.Unit;

/**
 * Every query reads zap_reactions; an insert replaces the row with the same id.
 */
public final class ZapDaoImpl implements ZapDao {

    /**
     * The database all queries and transactions here run against.
     */
    public final RoomDatabase database;

    public final EntityInsertionAdapter<ZapReactionItem> insertionAdapter;

    public final SharedSQLiteStatement setDownloadedStatement;

    public ZapDaoImpl(RoomDatabase __db) {
        this.database = __db;
        this.insertionAdapter = new EntityInsertionAdapter<ZapReactionItem>(__db) {
            @Override
            public String createQuery() {
                // There are eight placeholders, bound in column order by the bind method below.
                return "INSERT OR REPLACE INTO `zap_reactions` (`id`,`name`,`tag`,`thumbnail_url`,`score`,`url`,`file_path`,`downloaded`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ZapReactionItem value) {
                // bindString rejects null, so each string field of an item must be non-null when
                // it is inserted.
                stmt.bindString(1, value.getId());
                stmt.bindString(2, value.getName());
                stmt.bindString(3, value.getTag());
                stmt.bindString(4, value.getThumbnailUrl());
                stmt.bindLong(5, value.getScore());
                stmt.bindString(6, value.getUrl());
                stmt.bindString(7, value.getFilePath());
                // The flag is stored as 1 or 0. Reading compares against 0, so any nonzero value
                // reads back as true.
                stmt.bindLong(8, value.getDownloaded() ? 1 : 0);
            }
        };
        // A single prepared update that setDownloaded acquires and releases on each call.
        this.setDownloadedStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The downloaded value is bound first and the id second. An id with no matching
                // row updates nothing.
                return "UPDATE zap_reactions SET downloaded = ? WHERE id = ?";
            }
        };
    }

    @Override
    public Object getAll(kotlin.coroutines.Continuation<? super List<ZapReactionItem>> $completion) {
        // The query takes no arguments, and the finally block in call releases it.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM zap_reactions", 0);
        final CancellationSignal cancellationSignal = new CancellationSignal();
        final Callable<List<ZapReactionItem>> callableImpl = new Callable<List<ZapReactionItem>>() {
            @Override
            public List<ZapReactionItem> call() throws Exception {
                final Cursor cursor = DBUtil.query(database, statement, false);
                try {
                    // Each lookup throws if its column is missing, which ends the fetch.
                    final int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    final int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                    final int tagIndex = CursorUtil.getColumnIndexOrThrow(cursor, "tag");
                    final int thumbnailUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "thumbnail_url");
                    final int scoreIndex = CursorUtil.getColumnIndexOrThrow(cursor, "score");
                    final int urlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "url");
                    final int filePathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_path");
                    final int downloadedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloaded");
                    // The list is sized to the row count, so an empty table gives an empty list.
                    final List<ZapReactionItem> result = new ArrayList<ZapReactionItem>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        // Every column is NOT NULL, so no cell is checked for NULL.
                        result.add(new ZapReactionItem(
                                cursor.getString(idIndex),
                                cursor.getString(nameIndex),
                                cursor.getString(tagIndex),
                                cursor.getString(thumbnailUrlIndex),
                                cursor.getInt(scoreIndex),
                                cursor.getString(urlIndex),
                                cursor.getString(filePathIndex),
                                cursor.getInt(downloadedIndex) != 0));
                    }
                    return result;
                } finally {
                    cursor.close();
                    statement.release();
                }
            }
        };
        // The read runs outside a transaction, and the signal lets coroutine cancellation cancel
        // the query.
        return CoroutinesRoom.execute(database, false, cancellationSignal, callableImpl, $completion);
    }

    @Override
    public Object insertAll(List<ZapReactionItem> reactions, kotlin.coroutines.Continuation<? super Unit> $completion) {
        final Callable<Unit> callableImpl = new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                database.beginTransaction();
                try {
                    // The whole list is written in one transaction. If one row throws, none of the
                    // rows are kept. An empty list writes nothing.
                    insertionAdapter.insert(reactions);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        };
        // Passing true runs the batch in Room's transaction context.
        return CoroutinesRoom.execute(database, true, callableImpl, $completion);
    }

    @Override
    public Object setDownloaded(String id, boolean downloaded, kotlin.coroutines.Continuation<? super Unit> $completion) {
        final Callable<Unit> callableImpl = new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // The statement is bound before the transaction begins. For example,
                // setDownloaded("abc", true) binds 1 and then "abc".
                final SupportSQLiteStatement stmt = setDownloadedStatement.acquire();
                stmt.bindLong(1, downloaded ? 1 : 0);
                stmt.bindString(2, id);
                database.beginTransaction();
                try {
                    stmt.executeUpdateDelete();
                    // Without this mark, endTransaction rolls the update back.
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                    // Releasing in the finally block returns the shared statement even if the
                    // update throws.
                    setDownloadedStatement.release(stmt);
                }
            }
        };
        // Passing true runs the update in Room's transaction context.
        return CoroutinesRoom.execute(database, true, callableImpl, $completion);
    }
}
