package listeners;

/**
 * A long click on an item of a list, with the item (for reactions, the reaction id).
 */
public interface ItemLongClickCallback<T> {
    void onItemLongClick(T item);
}
