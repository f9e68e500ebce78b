package startup.perf;

/**
 * Added to the lifecycle monitor in PerfBootstrap; both results go unused.
 */
public final class SessionStartListener implements zd.a_2.a_3 {
    @Override
    public final void a() {
        // Touch the performance logger and fetch the performance instance so both get initialized.
        final ce.a_2 appState = yd.d_2.e;

        yd.d_2 require = nb.f.e().c(yd.d_2.class);
    }
}
