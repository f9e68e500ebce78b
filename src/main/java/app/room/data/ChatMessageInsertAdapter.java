/*
 * Binds a ChatMessages value to an eight-column insert-or-replace on chat_messages_table. Slots 1
 * to 8 get id, roomId, message, timeStamp, profilePic, userName, pushKey and deleted, with NULL
 * for null fields.
 */
package app.room.data;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.RoomDatabase;

public final class ChatMessageInsertAdapter extends EntityInsertionAdapter {
    public ChatMessageInsertAdapter(RoomDatabase __db) {
        super(__db);
    }

    @Override
    public final String createQuery() {
        // nullif(?, 0) sends an id of 0 to SQLite as NULL, while any other id, say 42, is written
        // unchanged.
        return "INSERT OR REPLACE INTO `chat_messages_table` (`id`,`roomId`,`message`,`time`,`profile_pic`,`user_name`,`push_key`,`deleted`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
    }

    @Override
    public final void bind(SupportSQLiteStatement stmt, Object o) {
        ChatMessages value = (ChatMessages) o;
        stmt.bindLong(1, value.id);
        if (value.roomId == null) {
            stmt.bindNull(2);
        } else {
            stmt.bindString(2, value.roomId);
        }
        if (value.message == null) {
            stmt.bindNull(3);
        } else {
            stmt.bindString(3, value.message);
        }
        // timeStamp is written to the time column as a long.
        if (value.timeStamp == null) {
            stmt.bindNull(4);
        } else {
            stmt.bindLong(4, value.timeStamp);
        }
        if (value.profilePic == null) {
            stmt.bindNull(5);
        } else {
            stmt.bindString(5, value.profilePic);
        }
        if (value.userName == null) {
            stmt.bindNull(6);
        } else {
            stmt.bindString(6, value.userName);
        }
        if (value.pushKey == null) {
            stmt.bindNull(7);
        } else {
            stmt.bindString(7, value.pushKey);
        }
        // The Boolean is stored as an integer: true becomes 1, false becomes 0, and a null deleted
        // stays NULL.
        final Integer _tmp;
        if (value.deleted == null) {
            _tmp = null;
        } else {
            _tmp = value.deleted ? 1:0;
        }
        if (_tmp == null) {
            stmt.bindNull(8);
        } else {
            stmt.bindLong(8, _tmp.intValue());
        }
    }
}
