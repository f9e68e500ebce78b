/*
 * Holds the paused state of getFirebaseInstallationId in SessionFirelogPublisherImpl: result keeps
 * the resumed value and label the step reached, and f re-enters that static method with this
 * object.
 */
package app.session;

import org.jetbrains.annotations.NotNull;

@xq.f(c = "com.google.firebase.sessions.SessionFirelogPublisherImpl", f = "SessionFirelogPublisher.kt", l = 113, m = "getFirebaseInstallationId")
public final class FirebaseInstallationIdContinuation extends xq.d_2 {
    public Object result;
    public int label;
    public final SessionFirelogPublisherImpl outer;

    public FirebaseInstallationIdContinuation(SessionFirelogPublisherImpl outer, vq.d_2<? super FirebaseInstallationIdContinuation> completion) {
        super((vq.d_2) completion);
        this.outer = outer;
    }

    @Override
    public final Object f(@NotNull Object $result) {
        result = $result;
        // Sets the sign bit while the lower bits keep the current step number.
        this.label |= Integer.MIN_VALUE;
        return SessionFirelogPublisherImpl.getFirebaseInstallationId(this.outer, this);
    }
}
