package app.room.data;

import app.dispatch3.d0_2;
import app.dispatch3.y_2;

public final class ChatMessageDeleteAdapter extends d0_2 {
    public ChatMessageDeleteAdapter(y_2 __db) {
        super(__db);
    }

    @Override
    public final String b() {
        // With no WHERE clause, every row in chat_messages_table is removed.
        return "DELETE FROM chat_messages_table";
    }
}
