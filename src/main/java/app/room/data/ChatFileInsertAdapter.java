package app.room.data;

import app.dispatch3.y_2;

/**
 * Binds a ChatFilesSaved to the four placeholders, following the column order of the insert.
 */
public final class ChatFileInsertAdapter extends w1.l_2 {
    public ChatFileInsertAdapter(y_2 __db) {
        super(__db);
    }

    @Override
    public final String b() {
        // INSERT OR REPLACE: a row that clashes on a unique key replaces the existing row instead
        // of failing.
        return "INSERT OR REPLACE INTO `chat_files_saved_table` (`pushKey`,`roomId`,`downloadState`,`localUri`) VALUES (?,?,?,?)";
    }

    @Override
    public final void d(a2.f stmt, Object o) {
        // Placeholders 1 to 4 follow the column list above; a reorder on either side must be
        // matched on the other.
        ChatFilesSaved value = (ChatFilesSaved) o;
        if (value.pushKey == null) {
            stmt.A0(1);
        } else {
            stmt.w(1, value.pushKey);
        }
        if (value.roomId == null) {
            stmt.A0(2);
        } else {
            stmt.w(2, value.roomId);
        }
        if (value.downloadState == null) {
            stmt.A0(3);
        } else {
            stmt.w(3, value.downloadState);
        }
        if (value.localUri == null) {
            stmt.A0(4);
        } else {
            stmt.w(4, value.localUri);
        }
    }
}
