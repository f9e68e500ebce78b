/*
 * Runs the query held in statement against the owner's database and turns each row into a
 * ChatFilesSaved, keeping SQL NULL columns as null fields. ChatFilesDaoImpl.observeFilesByRoom
 * gives one instance to the invalidation tracker's LiveData, which calls call() again each time
 * chat_files_saved_table changes, so one bound statement serves many executions.
 */
package app.room.data;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.RoomSQLiteQuery;

public final class ChatFilesQueryCallable implements Callable<List<ChatFilesSaved>> {
     public final RoomSQLiteQuery statement;
     /**
      * Only owner.database is read, so the callable uses whichever database the DAO was built
      * with.
      */
     public final ChatFilesDaoImpl owner;

     public ChatFilesQueryCallable(ChatFilesDaoImpl owner, RoomSQLiteQuery statement) {
         this.owner = owner;
         this.statement = statement;
      }

      // The statement is released only when this callable is collected.
      @Override
      public final void finalize() {
          this.statement.release();
      }

    @Override
    public List<ChatFilesSaved> call() throws Exception {
        final Cursor cursor = DBUtil.query(owner.database, statement, false);
        try {
            // Columns are located by name once per call; if any is missing, getColumnIndexOrThrow
            // throws before any row is read.
            final int videoIdColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "pushKey");
            final int titleColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "roomId");
            final int descriptionColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloadState");
            final int thumbNailUrlColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "localUri");
            // Zero rows give an empty list, and each call builds a fresh list.
            final List<ChatFilesSaved> result = new ArrayList<ChatFilesSaved>(cursor.getCount());
            while (cursor.moveToNext()) {
                final ChatFilesSaved _item;
                final String pushKey;
                if (cursor.isNull(videoIdColumnIndex)) {
                    pushKey = null;
                } else {
                    pushKey = cursor.getString(videoIdColumnIndex);
                }
                final String roomId;
                if (cursor.isNull(titleColumnIndex)) {
                    roomId = null;
                } else {
                    roomId = cursor.getString(titleColumnIndex);
                }
                final String downloadState;
                if (cursor.isNull(descriptionColumnIndex)) {
                    downloadState = null;
                } else {
                    downloadState = cursor.getString(descriptionColumnIndex);
                }
                final String localUri;
                if (cursor.isNull(thumbNailUrlColumnIndex)) {
                    localUri = null;
                } else {
                    localUri = cursor.getString(thumbNailUrlColumnIndex);
                }
                _item = new ChatFilesSaved(pushKey, roomId, downloadState, localUri);
                result.add(_item);
            }
            return result;
        } finally {
            // Only the cursor is closed; the statement is left open so a later call() can run the
            // same query again.
            cursor.close();
        }
    }
}
