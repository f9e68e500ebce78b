/*
 * Callback for a moved item, giving its position, the item, and the from and to indices.
 */
package app.feed;

@FunctionalInterface
public interface ItemMoveListener<T> {
    void onItemMoved(int position, T item, int from, int to);
}
