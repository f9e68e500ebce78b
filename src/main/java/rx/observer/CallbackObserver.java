/*
 * Callback observer that runs a caller-supplied onNext consumer and fills the error, completion
 * and subscription callbacks with defaults from Functions. It keeps the upstream Disposable in its
 * own AtomicReference slot and marks itself finished by putting DisposableHelper.DISPOSED there.
 * isDisposed, dispose and the event methods all share that one slot. Failures thrown by callbacks
 * go to a_2.o and are then routed to onError or ErrorPlugins rather than reaching the caller.
 */
package rx.observer;

import app.disposable.Disposable;

import app.disposal.DisposableHelper;

import app.functions.Action;
import app.functions.Consumer;

import app.internal.Functions;

import app.plugins.ErrorPlugins;

import app.reactive.Observer;

import io.reactivex.rxjava3.exceptions.CompositeException;

import java.util.concurrent.atomic.AtomicReference;

public final class CallbackObserver<T> extends AtomicReference<Disposable> implements Observer<T>, Disposable {

    public final Consumer<? super T> onNextConsumer;

    public final Consumer<? super Throwable> onErrorConsumer;

    public final Action onCompleteAction;

    public final Consumer<? super Disposable> onSubscribeConsumer;

    public CallbackObserver(final Consumer<? super T> onNext) {
        super();

        // Only onNext is chosen by the caller; errors, completion and subscription use the shared
        // Functions defaults.
        final Functions.ErrorConsumer onError = Functions.ERROR_CONSUMER;
        final Functions.EmptyAction onComplete = Functions.EMPTY_ACTION;
        final Functions.EmptyConsumer onSubscribe = Functions.EMPTY_CONSUMER;
        this.onNextConsumer = onNext;
        this.onErrorConsumer = onError;
        this.onCompleteAction = onComplete;
        this.onSubscribeConsumer = onSubscribe;
    }

    @Override
    public final void onSubscribe(final Disposable disposable) {
        // The subscription callback runs only when setOnce accepts this disposable.
        if(DisposableHelper.setOnce(this, disposable)) {
            try {
                this.onSubscribeConsumer.accept(this);
            }
            catch (Throwable error) {
                androidx.databinding.a_2.o(error);
                // If the subscription callback throws, the new upstream is disposed and the
                // failure is reported through onError.
                disposable.dispose();
                this.onError(error);
            }
        }
    }

    @Override
    public final void onNext(final T element) {
        // Events are dropped once the slot holds DISPOSED, as it does after onComplete or onError.
        if(!this.isDisposed()) {
            try {
                this.onNextConsumer.accept(element);
            }
            catch (Throwable error) {
                androidx.databinding.a_2.o(error);
                ((Disposable)this.get()).dispose();
                // A throwing onNext consumer has the stored upstream disposed and ends the stream
                // with that same error.
                this.onError(error);
            }
        }
    }

    @Override
    public final void onComplete() {
        if(!this.isDisposed()) {
            // The observer is marked disposed before any callback, so later onNext, onComplete or
            // onError calls see a finished observer.
            this.lazySet(DisposableHelper.DISPOSED);
            try {
                // Only a null check of the completion action remains here
                this.onCompleteAction.getClass();
            }
            catch (Throwable error) {
                androidx.databinding.a_2.o(error);
                ErrorPlugins.reportError(error);
            }
        }
    }

    @Override
    public final void onError(final Throwable error) {
        if(!this.isDisposed()) {
            this.lazySet(DisposableHelper.DISPOSED);
            try {
                this.onErrorConsumer.accept(error);
            }
            catch (Throwable callbackError) {
                androidx.databinding.a_2.o(callbackError);
                // Both errors are kept: if the error consumer for error X throws Y, plugins
                // receive CompositeException(X, Y).
                ErrorPlugins.reportError(new CompositeException(error, callbackError));
            }
        }
        else {
            // An error arriving after termination or disposal goes to the global hook instead of
            // the consumer.
            ErrorPlugins.reportError(error);
        }
    }

    public final boolean isDisposed() {
        // Identity check against the shared DISPOSED marker.
        return this.get() == DisposableHelper.DISPOSED;
    }

    @Override
    public final void dispose() {
        DisposableHelper.dispose(this);
    }
}
