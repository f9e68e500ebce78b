/*
 * Callback reporting a new value together with its page index and adapter position.
 */
package app.feed;

@FunctionalInterface
public interface IndexedValueListener<T> {
    void onValueChanged(int pageIndex, int adapterPosition, T value);
}
