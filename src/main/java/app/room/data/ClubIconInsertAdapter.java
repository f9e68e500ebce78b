/*
 * Binds a ClubIcons value to an insert-or-replace on club_icons_table: id in slot 1, then both
 * drawable strings, each NULL when null.
 */
package app.room.data;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.RoomDatabase;

public final class ClubIconInsertAdapter extends EntityInsertionAdapter {
    public ClubIconInsertAdapter(RoomDatabase __db) {
        super(__db);
    }

    @Override
    public final String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL before it reaches the table; an id such as 5 is
        // kept as 5.
        return "INSERT OR REPLACE INTO `club_icons_table` (`id`,`activeDrawable`,`inactiveDrawable`) VALUES (nullif(?, 0),?,?)";
    }

    @Override
    public final void bind(SupportSQLiteStatement stmt, Object o) {
        ClubIcons value = (ClubIcons) o;
        stmt.bindLong(1, value.id);
        if (value.activeDrawable == null) {
            stmt.bindNull(2);
        } else {
            stmt.bindString(2, value.activeDrawable);
        }
        if (value.inactiveDrawable == null) {
            stmt.bindNull(3);
        } else {
            stmt.bindString(3, value.inactiveDrawable);
        }
    }
}
