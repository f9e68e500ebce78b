/*
 * Base for observers that sit between an upstream source and a downstream Observer, acting as the
 * downstream's Disposable and fusion queue. onSubscribe must run first. It stores the upstream
 * disposable, keeps it as the queue when it is also a FusionQueue, then hands this object
 * downstream. dispose, clear and isEmpty delegate to those stored references, and the done flag
 * lets only the first terminal event through.
 */
package rx.observer;

import app.disposable.Disposable;

import app.disposal.DisposableHelper;

import app.plugins.ErrorPlugins;

import app.reactive.Observer;

import app.queue.FusionQueue;

/**
 * Abstract base class for implementing upstream-downstream-transforming Observers with
 * support for {@link app.queue.FusionQueue} fusion.
 *
 * @param <T> the upstream value type
 * @param <R> the downstream value type
 */
public abstract class BaseFuseableObserver<T, R> implements Observer<T>, FusionQueue<R> {

    public final Observer<? super R> downstream;

    public FusionQueue<T> queue;

    public Disposable upstream;

    public boolean done;

    public BaseFuseableObserver(final Observer<? super R> downstream) {
        this.downstream = downstream;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onSubscribe(final Disposable disposable) {
        if (DisposableHelper.validate(this.upstream, disposable)) {
            this.upstream = disposable;

            final Disposable disposable_ = disposable;
            // Only an upstream that is itself a FusionQueue sets queue; otherwise it stays null,
            // and clear and isEmpty have nothing to delegate to.
            if (disposable_ instanceof FusionQueue) {
                final Disposable disposable__ = disposable_;
                this.queue = (FusionQueue) disposable__;
            }

            // Downstream is told only after upstream and queue are set, so it can call dispose or
            // clear from inside its own onSubscribe.
            this.downstream.onSubscribe(this);
        }
    }

    @Override
    public final void onComplete() {
        if (!this.done) {
            this.done = true;
            this.downstream.onComplete();
        }
    }

    @Override
    public final void onError(final Throwable throwable) {
        if(!this.done) {
            this.done = true;
            this.downstream.onError(throwable);
        }
        else {
            // A terminal event has already gone downstream, so a late error goes to the global
            // error hook instead of being dropped.
            ErrorPlugins.reportError(throwable);
        }
    }

    public final int requestFusion2() {
        // Always returns 0.
        return 0;
    }

    @Override
    public final void clear() {
        this.queue.clear();
    }

    @Override
    public final void dispose() {
        this.upstream.dispose();
    }

    @Override
    public final boolean isEmpty() {
        return this.queue.isEmpty();
    }

    @Override
    public final boolean offer(R value) {
        throw new UnsupportedOperationException("Should not be called!");
    }
}
