/*
 * Minimal queue contract covering offer, poll, an emptiness check and clear.
 */
package app.queue;

public interface SimpleQueue<T> {
   boolean offer(T value);

   T poll();

   boolean isEmpty();

   void clear();
}
