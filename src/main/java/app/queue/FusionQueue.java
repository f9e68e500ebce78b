/*
 * Queue that can also be disposed and asked for a fusion mode through requestFusion.
 */
package app.queue;

import app.reactive.Disposable;

public interface FusionQueue<T> extends Disposable, SimpleQueue<Object> {
   int requestFusion(int mode);
}
