/*
 * Callback for an item event that also carries a reaction, an event code and a column index.
 */
package app.feed;

import app.zap4.ZapReactionItem;

@FunctionalInterface
public interface ItemEventListener<T> {
    void onItemEvent(int position, T item, ZapReactionItem reaction, int event, int columnIndex);
}
