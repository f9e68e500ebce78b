/*
 * Base for observables: subscribe rejects a null observer, then hands the observer to
 * subscribeActual, which subclasses implement.
 */
package app.reactive;

import java.util.Objects;

public abstract class AbstractObservable<T> implements ObservableSource<T> {

    public final void subscribe(Observer<? super T> observer) {
        Objects.requireNonNull(observer, "observer is null");
        try {
            subscribeActual(observer);
        } catch (NullPointerException e) {
            throw e;
        } catch (Throwable throwable) {
            androidx.databinding.a_2.o(throwable);
            app.plugins.ErrorPlugins.report(throwable);
            NullPointerException npe = new NullPointerException("Actually not, but can't throw other exceptions due to RS");
            npe.initCause(throwable);
            throw npe;
        }

    }

    public abstract void subscribeActual(Observer<? super T> observer);
}
