/*
 * Callback for an action on a list item, given its position and the item.
 */
package app.feed;

@FunctionalInterface
public interface ItemActionListener<T> {
    void onItemAction(int position, T item);
}
