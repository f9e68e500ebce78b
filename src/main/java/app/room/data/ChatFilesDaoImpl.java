package app.room.data;

import android.database.Cursor;
import android.os.CancellationSignal;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.dispatch3.a0_2;
import app.dispatch3.b0_2;
import app.dispatch3.y_2;

/**
 * Every query reads chat_files_saved_table; writes go through ChatFileInsertAdapter.
 */
public final class ChatFilesDaoImpl implements ChatFilesDao {


    public final y_2 database;

    public final ChatFileInsertAdapter insertionAdapter;

    public ChatFilesDaoImpl(y_2 __db) {
        this.database = __db;
        this.insertionAdapter = new ChatFileInsertAdapter(__db);
    }

    @Override
    public void insertFile(ChatFilesSaved file) {
        // Insert inside a transaction.
        this.database.b();
        // The insert runs between c() and k().
        this.database.c();
        try {
            this.insertionAdapter.e(file);
            // o() runs only when e() returns normally; k() in finally runs on every path,
            // including when e() throws.
            this.database.o();
        } finally {
            this.database.k();
        }
    }


    @Override
    public b0_2 observeFilesByRoom(String roomId) {
        // One placeholder, the room id. In SQLite, == is plain equality, so rows whose roomId is
        // NULL never match.
        final a0_2 statement = a0_2.d(1, "Select * FROM chat_files_saved_table Where roomId== ?");
        if (roomId == null) {
            statement.A0(1);
        } else {
            statement.w(1, roomId);
        }
        // The statement is not released here. ChatFilesQueryCallable keeps it across runs and
        // releases it only in finalize.
        return database.e.b(new String[]{"chat_files_saved_table"}, false, new ChatFilesQueryCallable(this, statement));
    }



    @Override
    public Object getFilesByRoomId(String roomId, vq.d_2<? super List<ChatFilesSaved>> $completion) {
        final a0_2 statement = a0_2.d(1, "Select * FROM chat_files_saved_table Where roomId== ?");
        if (roomId == null) {
            statement.A0(1);
        } else {
            statement.w(1, roomId);
        }

        // A fresh signal for each call, passed along with the completion.
        final CancellationSignal cancellationSignal = new CancellationSignal();
        final Callable<List<ChatFilesSaved>> callableImpl = new Callable<List<ChatFilesSaved>>() {
            @Override
            public List<ChatFilesSaved> call() throws Exception {
                final Cursor cursor = y1.c_2.b(database, statement, false);
                try {
                    // Indices come from the column names passed in, so column order in the table
                    // does not matter. In order, the variables hold pushKey, roomId, downloadState
                    // and localUri.
                    final int videoIdColumnIndex = y1.b_2.b(cursor, "pushKey");
                    final int titleColumnIndex = y1.b_2.b(cursor, "roomId");
                    final int descriptionColumnIndex = y1.b_2.b(cursor, "downloadState");
                    final int thumbNailUrlColumnIndex = y1.b_2.b(cursor, "localUri");
                    // Sized from the row count; no rows gives an empty list, never null.
                    final List<ChatFilesSaved> result = new ArrayList<ChatFilesSaved>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        final ChatFilesSaved _item;
                        final String pushKey;
                        // A NULL cell becomes a null field on the item.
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
                    // The cursor is closed and the statement released on every path, so this
                    // statement serves one run only.
                    cursor.close();
                    statement.release();
                }
            }
        };
        return w1.h_2.a(database, cancellationSignal, callableImpl, $completion);
    }
}
