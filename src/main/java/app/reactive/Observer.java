/*
 * Receiver of a T stream that gets a Disposable at subscription, each value, and completion or
 * error signals.
 */
package app.reactive;

import app.disposables.Disposable;

public interface Observer<T> {

    void onSubscribe(Disposable disposable);

    void onNext(T value);

    void onComplete();

    void onError(Throwable value);
}
