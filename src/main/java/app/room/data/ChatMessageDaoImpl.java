package app.room.data;

import app.dispatch3.y_2;

public final class ChatMessageDaoImpl implements ChatMessageDao {


    public final y_2 database;

    public final ChatMessageInsertAdapter insertionAdapter;
    public final ChatMessageDeleteAdapter deleteAdapter;

    public ChatMessageDaoImpl(y_2 __db) {
        this.database = __db;
        this.insertionAdapter = new ChatMessageInsertAdapter(__db);
        this.deleteAdapter = new ChatMessageDeleteAdapter(__db);

    }

    @Override
    public void insertMessage(ChatMessages message) {
        // Insert inside a transaction.
        this.database.b();
        this.database.c();
        try {
            this.insertionAdapter.e(message);
            // o() runs only after e() returns normally; k() runs on every path.
            this.database.o();
        } finally {
            this.database.k();
        }
    }

    @Override
    public void deleteAll() {
        this.database.b();
        // The statement is taken from the adapter and always handed back through c() in finally,
        // even when B() throws.
        final a2.f _stmt = this.deleteAdapter.a();
        this.database.c();
        try {
            _stmt.B();
            // Reached only if B() returns normally.
            this.database.o();
        } finally {
            this.database.k();
            this.deleteAdapter.c(_stmt);
        }
    }
}
