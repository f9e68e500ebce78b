/*
 * Open and close callbacks; the type parameter T is not used by either method.
 */
package app.reactive;

public interface ResultCallbacks<T> {

    void onOpen();

    void onClose();
}
