/*
 * Shared delete statement that empties chat_messages_table; callers acquire it, execute it, then
 * release it for reuse.
 */
package app.room.data;

import androidx.room.SharedSQLiteStatement;
import androidx.room.RoomDatabase;

public final class ChatMessageDeleteAdapter extends SharedSQLiteStatement {
    public ChatMessageDeleteAdapter(RoomDatabase __db) {
        super(__db);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM chat_messages_table";
    }
}
