package startup.perf;

import android.app.Application;
import android.content.Context;

import com.google.firebase.perf.metrics.AppStartTrace;
import com.google.firebase.perf.session.SessionManager;
import com.google.firebase.perf.util.Utils;

import java.util.concurrent.Executor;

/**
 * Initializes Firebase Performance on app startup.
 */
public final class PerfBootstrap {

    /**
     * Every startup step runs in this constructor, in the order below, so building the object
     * performs the whole setup.
     */
    public PerfBootstrap(nb.f app, nb.i_2 options, Executor executor) {
        app.b();
        Context context = app.a;

        // Set up the config resolver with the application context.
        ae.a_2 resolver = ae.a_2.e();
        boolean isDebugEnabled = Utils.isDebugLoggingEnabled(context);
        ae.a_2.d.b = isDebugEnabled;
        resolver.c.b(context);

        // Register the activity lifecycle monitor once.
        zd.a_2 monitor = zd.a_2.a();
        // Checking and setting w under the monitor's lock keeps two threads from registering the
        // callbacks twice.
        synchronized (monitor) {
            if (!monitor.w) {
                Context applicationContext = context.getApplicationContext();
                // If the application context is not an Application, nothing is registered and w
                // stays false, so a later construction tries again.
                if (applicationContext instanceof Application) {
                    Application application = (Application) applicationContext;
                    application.registerActivityLifecycleCallbacks(monitor);
                    monitor.w = true;
                }
            }
        }

        SessionStartListener sessionStartListener = new SessionStartListener();
        monitor.c(sessionStartListener);

        // Start tracing the app start when a startup time is given.
        if (options != null) {
            AppStartTrace trace = AppStartTrace.getInstance();
            trace.registerActivityLifecycleCallbacks(context);
            // The start trace is handed to the executor instead of running on this thread; options
            // is not read beyond the null check.
            executor.execute(new AppStartTrace.StartFromBackgroundRunnable(trace));
        }

        // Start gauge collection for the session.
        SessionManager sessionManager = SessionManager.getInstance();
        sessionManager.initializeGaugeCollection();
    }
}
