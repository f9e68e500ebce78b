/*
 * Adds a long sort key to the row id contract.
 */
package app.cursor;

public interface SortableRow extends RowIdentified {
    long getSortKey();
}
