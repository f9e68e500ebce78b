/*
 * Contract for objects that report a long row id.
 */
package app.cursor;

public interface RowIdentified {
    long getRowId();
}
