/*
 * Start, stop and completion callbacks; T appears in no method signature.
 */
package app.reactive;

public interface ValueObserver<T> {

    void onStart();

    void onStop();

    void onComplete();
}
