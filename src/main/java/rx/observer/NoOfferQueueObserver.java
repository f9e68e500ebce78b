package rx.observer;

import java.util.concurrent.atomic.AtomicInteger;

import app.queue.FusionQueue;

/**
 * A queue observer that throws {@link UnsupportedOperationException} if the {@link #offer} method is called.
 *
 * @param <T> the type of item contained
 */
public abstract class NoOfferQueueObserver<T> extends AtomicInteger implements FusionQueue<T> {

    /**
     * The AtomicInteger superclass gives subclasses an atomic int state. Offering is never
     * supported.
     */
    @Override
    public final boolean offer(T value) {
        throw new UnsupportedOperationException("Should not be called");
    }
}
