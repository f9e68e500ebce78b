package app.room.data;

import app.dispatch3.d0_2;
import app.dispatch3.y_2;

public final class RoomIconDeleteAdapter extends d0_2 {
    public RoomIconDeleteAdapter(y_2 __db) {
        super(__db);
    }

    @Override
    public final String b() {
        // With no WHERE clause, every row in room_icons_table is removed.
        return "DELETE FROM room_icons_table";
    }
}
