/*
 * Adds abstract accessors for a URI, a timestamp and Boolean pinned and hidden flags to the base
 * cursor model; the constructor passes cursor and set straight through.
 */
package app.cursor;

import android.database.Cursor;
import android.net.Uri;

import app.data.RowEntity;

import java.util.Set;

public abstract class EntityCursorModel<T extends RowEntity> extends BaseCursorModel<T> {

    public abstract Uri getUri();

    public abstract long getTimestamp();

    public abstract Boolean isPinned();

    public abstract Boolean isHidden();

    public EntityCursorModel(Cursor cursor, Set set) {
        super(cursor, set);
    }
}
