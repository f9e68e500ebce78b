package app.room.data;

import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.RoomDatabase;

public final class ChatMessageDaoImpl implements ChatMessageDao {


    public final RoomDatabase database;

    public final ChatMessageInsertAdapter insertionAdapter;
    public final ChatMessageDeleteAdapter deleteAdapter;

    public ChatMessageDaoImpl(RoomDatabase __db) {
        this.database = __db;
        this.insertionAdapter = new ChatMessageInsertAdapter(__db);
        this.deleteAdapter = new ChatMessageDeleteAdapter(__db);

    }

    @Override
    public void insertMessage(ChatMessages message) {
        // Insert inside a transaction.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(message);
            // setTransactionSuccessful() runs only after insert() returns normally; endTransaction() runs on every path.
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        this.database.assertNotSuspendingTransaction();
        // The statement is taken from the adapter and always handed back through release() in finally,
        // even when executeUpdateDelete() throws.
        final SupportSQLiteStatement _stmt = this.deleteAdapter.acquire();
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            // Reached only if executeUpdateDelete() returns normally.
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteAdapter.release(_stmt);
        }
    }
}
