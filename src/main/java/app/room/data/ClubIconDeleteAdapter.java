package app.room.data;

import app.dispatch3.d0_2;
import app.dispatch3.y_2;

public final class ClubIconDeleteAdapter extends d0_2 {
    public ClubIconDeleteAdapter(y_2 __db) {
        super(__db);
    }

    @Override
    public final String b() {
        // With no WHERE clause, every row in club_icons_table is removed.
        return "DELETE FROM club_icons_table";
    }
}
