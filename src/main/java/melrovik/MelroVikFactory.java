/*
 * A singleton whose h method builds an a_2, adds a p_2 to its set, starts a thread running lb.f
 * over the queue and set, and returns the a_2.
 */
package melrovik;

import java.lang.ref.ReferenceQueue;
import java.util.Set;

import yb.f;
import yb.s_2;

import ze.a_2;
import ze.p_2;

public final class MelroVikFactory implements f {
    public final static MelroVikFactory INSTANCE = new MelroVikFactory();

    @Override
    public final Object h(s_2 requestContext) {
        final a_2 cleanerState = new a_2();
        final ReferenceQueue referenceQueue = cleanerState.a;
        final Set referenceSet = cleanerState.b;
        referenceSet.add(new p_2(cleanerState, referenceQueue, referenceSet));
        Runnable runnable = new lb.f(referenceQueue, referenceSet);
        Thread mlKitCleaner = new Thread(runnable, "MlKitCleaner");
        // As a daemon thread, it does not keep the JVM alive after the other threads finish.
        mlKitCleaner.setDaemon(true);
        mlKitCleaner.start();
        return cleanerState;
    }
}
