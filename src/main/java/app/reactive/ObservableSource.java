/*
 * Marker type for sources of T; it declares no methods, and AbstractObservable implements it.
 */
package app.reactive;

public interface ObservableSource<T> {

}
