/*
 * Stores seven providers of type oq.a_2 and is itself one: each get() reads every provider once,
 * in field order, and passes the values to a new yd.d_2. Nothing is cached here, so two get()
 * calls build two separate yd.d_2 objects from whatever the providers return.
 */
package startup.perf;

import androidx.lifecycle.c0_2;

import appupdate.h_2;
import appupdate.i_2;

import com.google.firebase.perf.config.RemoteConfigManager;
import com.google.firebase.perf.session.SessionManager;

import db.e0_2;

import n7.g_2;

/**
 * Creates the performance instance from its providers.
 */
public final class PerfBootstrapFactory implements oq.a_2 {

    public final oq.a_2<nb.f> firebaseApp;
    public final oq.a_2<qd.b_2<le.f>> transportFactory;
    public final oq.a_2<rd.d_2> installations;
    public final oq.a_2<qd.b_2<g_2>> logTransportFactory;
    public final oq.a_2<RemoteConfigManager> remoteConfigManager;
    public final oq.a_2<ae.a_2> configResolver;
    public final oq.a_2<SessionManager> sessionManager;

    /**
     * Arguments are positional and stored unchanged: the first becomes firebaseApp and the last
     * becomes sessionManager, the same order get() uses.
     */
    public PerfBootstrapFactory(
            h_2 _firebaseApp,
            v7.e_2 _transportFactory,
            i_2 _installations,
            be.b_2 _logTransportFactory,
            e0_2 remoteConfigProvider,
            be.b_2 configResolverProvider,
            c0_2 sessionManagerProvider

    ) {
        firebaseApp = _firebaseApp;
        transportFactory = _transportFactory;
        installations = _installations;
        logTransportFactory = _logTransportFactory;
        remoteConfigManager = remoteConfigProvider;
        configResolver = configResolverProvider;
        sessionManager = sessionManagerProvider;
    }

    @Override
    public final Object get() {

        // All seven values are fetched before construction; if any provider's get() throws, no
        // yd.d_2 is created.
        nb.f app = this.firebaseApp.get();
        qd.b_2<le.f> transportFactoryTaskResult = this.transportFactory.get();
        rd.d_2 installations = this.installations.get();
        qd.b_2<g_2> logTransportTaskResult = this.logTransportFactory.get();
        RemoteConfigManager config = this.remoteConfigManager.get();
        ae.a_2 resolver = this.configResolver.get();
        SessionManager manager = this.sessionManager.get();

        return new yd.d_2(app, transportFactoryTaskResult, installations, logTransportTaskResult, config, resolver, manager);
    }
}
