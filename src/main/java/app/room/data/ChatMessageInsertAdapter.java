package app.room.data;

import app.dispatch3.y_2;

public final class ChatMessageInsertAdapter extends w1.l_2 {
    public ChatMessageInsertAdapter(y_2 __db) {
        super(__db);
    }

    @Override
    public final String b() {
        // nullif(?, 0) stores NULL when id is 0, so an INTEGER PRIMARY KEY column can choose a new
        // id. A nonzero id that matches an existing row replaces that row.
        return "INSERT OR REPLACE INTO `chat_messages_table` (`id`,`roomId`,`message`,`time`,`profile_pic`,`user_name`,`push_key`,`deleted`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
    }

    @Override
    public final void d(a2.f stmt, Object o) {
        ChatMessages value = (ChatMessages) o;
        stmt.U(1, value.id);
        if (value.roomId == null) {
            stmt.A0(2);
        } else {
            stmt.w(2, value.roomId);
        }
        if (value.message == null) {
            stmt.A0(3);
        } else {
            stmt.w(3, value.message);
        }
        if (value.timeStamp == null) {
            stmt.A0(4);
        } else {
            // timeStamp is nullable; a null becomes SQL NULL, and any other value is bound as a
            // number.
            stmt.U(4, value.timeStamp);
        }
        if (value.profilePic == null) {
            stmt.A0(5);
        } else {
            stmt.w(5, value.profilePic);
        }
        if (value.userName == null) {
            stmt.A0(6);
        } else {
            stmt.w(6, value.userName);
        }
        if (value.pushKey == null) {
            stmt.A0(7);
        } else {
            stmt.w(7, value.pushKey);
        }
        // deleted is stored as 1, 0 or NULL. For example, true gives 1, false gives 0 and null
        // gives NULL.
        final Integer _tmp;
        if (value.deleted == null) {
            _tmp = null;
        } else {
            _tmp = value.deleted ? 1:0;
        }
        if (_tmp == null) {
            stmt.A0(8);
        } else {
            stmt.U(8, _tmp.intValue());
        }
    }
}
