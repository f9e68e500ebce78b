/*
 * Binds one ChatFilesSaved to a four-column insert into chat_files_saved_table. Slots 1 to 4 get
 * pushKey, roomId, downloadState and localUri, and any null field is bound as NULL.
 */
package app.room.data;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.RoomDatabase;

public final class ChatFileInsertAdapter extends EntityInsertionAdapter {
    public ChatFileInsertAdapter(RoomDatabase __db) {
        super(__db);
    }

    @Override
    public final String createQuery() {
        // OR REPLACE means a row that conflicts with a uniqueness constraint on this table is
        // removed and rewritten instead of the insert aborting.
        return "INSERT OR REPLACE INTO `chat_files_saved_table` (`pushKey`,`roomId`,`downloadState`,`localUri`) VALUES (?,?,?,?)";
    }

    @Override
    public final void bind(SupportSQLiteStatement stmt, Object o) {
        ChatFilesSaved value = (ChatFilesSaved) o;
        if (value.pushKey == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, value.pushKey);
        }
        if (value.roomId == null) {
            stmt.bindNull(2);
        } else {
            stmt.bindString(2, value.roomId);
        }
        if (value.downloadState == null) {
            stmt.bindNull(3);
        } else {
            stmt.bindString(3, value.downloadState);
        }
        if (value.localUri == null) {
            stmt.bindNull(4);
        } else {
            stmt.bindString(4, value.localUri);
        }
    }
}
