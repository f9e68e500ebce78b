package app.room.data;

import app.dispatch3.y_2;

public final class RoomIconInsertAdapter extends w1.l_2 {
    public RoomIconInsertAdapter(y_2 __db) {
        super(__db);
    }

    @Override
    public final String b() {
        // nullif(?, 0) stores an id of 0 as NULL, so new icons can be passed with id 0. Any other
        // id replaces the matching row.
        return "INSERT OR REPLACE INTO `room_icons_table` (`id`,`activeDrawable`,`inactiveDrawable`) VALUES (nullif(?, 0),?,?)";
    }

    /**
     * Placeholders follow the column order id, activeDrawable, inactiveDrawable; a null drawable
     * becomes SQL NULL.
     */
    @Override
    public final void d(a2.f stmt, Object o) {
        RoomIcons value = (RoomIcons) o;
        stmt.U(1, value.id);
        if (value.activeDrawable == null) {
            stmt.A0(2);
        } else {
            stmt.w(2, value.activeDrawable);
        }
        if (value.inactiveDrawable == null) {
            stmt.A0(3);
        } else {
            stmt.w(3, value.inactiveDrawable);
        }
    }
}
