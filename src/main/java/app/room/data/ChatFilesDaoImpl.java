/*
 * Room data access for chat_files_saved_table, built on one RoomDatabase and the
 * ChatFileInsertAdapter made from it. insertFile writes synchronously inside an explicit
 * transaction. observeFilesByRoom returns LiveData that reruns a ChatFilesQueryCallable when the
 * table is invalidated. getFilesByRoomId runs the same SELECT once through CoroutinesRoom.execute
 * and maps the rows inline.
 */
package app.room.data;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.CoroutinesRoom;

import android.database.Cursor;
import android.os.CancellationSignal;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.RoomSQLiteQuery;
import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;

public final class ChatFilesDaoImpl implements ChatFilesDao {


    /**
     * Used by every method here, and read by ChatFilesQueryCallable through its owner reference.
     */
    public final RoomDatabase database;

    public final ChatFileInsertAdapter insertionAdapter;

    public ChatFilesDaoImpl(RoomDatabase __db) {
        this.database = __db;
        this.insertionAdapter = new ChatFileInsertAdapter(__db);
    }

    /**
     * Blocks the calling thread until the transaction ends, and fails fast when called inside a
     * suspending Room transaction.
     */
    @Override
    public void insertFile(ChatFilesSaved file) {
        // Insert inside a transaction.
        this.database.assertNotSuspendingTransaction();
        // The insert runs between beginTransaction() and endTransaction().
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(file);
            // setTransactionSuccessful() runs only when insert() returns normally; endTransaction() in finally runs on every path,
            // including when insert() throws.
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }


    @Override
    public LiveData<List<ChatFilesSaved>> observeFilesByRoom(String roomId) {
        // One bind slot for the single roomId argument; getFilesByRoomId uses the same SQL text.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("Select * FROM chat_files_saved_table Where roomId== ?", 1);
        // A null roomId binds NULL, and roomId == NULL is never true in SQL, so no rows match and
        // the list is empty.
        if (roomId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, roomId);
        }
        // Only chat_files_saved_table is watched, so writes to other tables do not trigger a
        // rerun, and false keeps each rerun outside a transaction. The statement stays unreleased
        // here because the callable executes it again on every refresh.
        return database.getInvalidationTracker().createLiveData(new String[]{"chat_files_saved_table"}, false, new ChatFilesQueryCallable(this, statement));
    }



    @Override
    public Object getFilesByRoomId(String roomId, kotlin.coroutines.Continuation<? super List<ChatFilesSaved>> $completion) {
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("Select * FROM chat_files_saved_table Where roomId== ?", 1);
        if (roomId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, roomId);
        }

        final CancellationSignal cancellationSignal = new CancellationSignal();
        final Callable<List<ChatFilesSaved>> callableImpl = new Callable<List<ChatFilesSaved>>() {
            @Override
            public List<ChatFilesSaved> call() throws Exception {
                // false tells DBUtil not to copy the result into memory first, so rows are read
                // from the live cursor.
                final Cursor cursor = DBUtil.query(database, statement, false);
                try {
                    final int videoIdColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "pushKey");
                    final int titleColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "roomId");
                    final int descriptionColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloadState");
                    final int thumbNailUrlColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "localUri");
                    // Presized to the row count; with no matching rows the method returns an empty
                    // list, not null.
                    final List<ChatFilesSaved> result = new ArrayList<ChatFilesSaved>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        final ChatFilesSaved _item;
                        final String pushKey;
                        if (cursor.isNull(videoIdColumnIndex)) {
                            pushKey = null;
                        } else {
                            pushKey = cursor.getString(videoIdColumnIndex);
                        }
                        final String roomId;
                        if (cursor.isNull(titleColumnIndex)) {
                            roomId = null;
                        } else {
                            roomId = cursor.getString(titleColumnIndex);
                        }
                        final String downloadState;
                        if (cursor.isNull(descriptionColumnIndex)) {
                            downloadState = null;
                        } else {
                            downloadState = cursor.getString(descriptionColumnIndex);
                        }
                        final String localUri;
                        if (cursor.isNull(thumbNailUrlColumnIndex)) {
                            localUri = null;
                        } else {
                            localUri = cursor.getString(thumbNailUrlColumnIndex);
                        }
                        _item = new ChatFilesSaved(pushKey, roomId, downloadState, localUri);
                        result.add(_item);
                    }
                    return result;
                } finally {
                    // release hands the query back to RoomSQLiteQuery's shared pool for reuse, so
                    // it must not be used after call(). Because both steps are in finally, they
                    // also run when a column lookup throws.
                    cursor.close();
                    statement.release();
                }
            }
        };
        // false means the query runs without a transaction wrapper.
        return CoroutinesRoom.execute(database, false, cancellationSignal, callableImpl, $completion);
    }
}
