/*
 * Holds the paused state of shouldLogSession in SessionFirelogPublisherImpl. Besides result and
 * label it has a publisher slot, and f stores the resumed value and calls the static method again
 * with this object.
 */
package app.session;

import org.jetbrains.annotations.NotNull;

@xq.f(c = "com.google.firebase.sessions.SessionFirelogPublisherImpl", f = "SessionFirelogPublisher.kt", l = 95, m = "shouldLogSession")
public final class ShouldLogSessionContinuation extends xq.d_2 {
    public Object result;
    public int label;
    public SessionFirelogPublisherImpl publisher;
    public final SessionFirelogPublisherImpl outer;

    public ShouldLogSessionContinuation(SessionFirelogPublisherImpl outer, vq.d_2<? super ShouldLogSessionContinuation> completion) {
        super((vq.d_2) completion);
        this.outer = outer;
    }

    @Override
    public final Object f(@NotNull Object $result) {
        result = $result;
        // Sets the sign bit and keeps the step number in the lower bits.
        this.label |= Integer.MIN_VALUE;
        return SessionFirelogPublisherImpl.shouldLogSession(this.outer, this);
    }
}
