package listeners;

import android.view.View;

/**
 * A click on an item of a list: the item's position (or an action code), the view that was
 * tapped and the item itself.
 */
public interface ActionListener<T> {
    void onAction(int position, View view, T item);
}
