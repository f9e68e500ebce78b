/*
 * Shared Room statement that clears room_icons_table; it is acquired before each delete and
 * released after.
 */
package app.room.data;

import androidx.room.SharedSQLiteStatement;
import androidx.room.RoomDatabase;

public final class RoomIconDeleteAdapter extends SharedSQLiteStatement {
    public RoomIconDeleteAdapter(RoomDatabase __db) {
        super(__db);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM room_icons_table";
    }
}
