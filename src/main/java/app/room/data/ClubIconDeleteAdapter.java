/*
 * Reusable statement that deletes every row of club_icons_table, handed out by acquire and
 * returned by release.
 */
package app.room.data;

import androidx.room.SharedSQLiteStatement;
import androidx.room.RoomDatabase;

public final class ClubIconDeleteAdapter extends SharedSQLiteStatement {
    public ClubIconDeleteAdapter(RoomDatabase __db) {
        super(__db);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM club_icons_table";
    }
}
