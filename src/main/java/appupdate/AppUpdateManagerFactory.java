/*
 * Builds an AppUpdateManagerImpl from three collaborators held as providers: one for the update
 * service, one for the listener registry, and a ContextProvider whose holder carries the Context.
 */
package appupdate;

import android.content.Context;

import ipc.RefreshEarningsAction;

public final class AppUpdateManagerFactory implements RefreshEarningsAction {
    public final Object manager;
    public final Object listenerRegistry;
    public final Object contextProvider;

    public AppUpdateManagerFactory() {
        manager = new int[]{0};
        listenerRegistry = new int[]{0};
        contextProvider = new int[]{0};
    }

    @Override
    public final Object provide() {
        // Each call asks the providers again and returns a new AppUpdateManagerImpl. The context
        // is read straight from the ContextProvider's holder rather than through its provide
        // method.
        Object service = ((RefreshEarningsAction) this.manager).provide();
        ListenerRegistry registry = (ListenerRegistry) ((RefreshEarningsAction) listenerRegistry).provide();
        var context = (Context) ((ContextProvider) contextProvider).holder.value;
        androidx.activity.p_2.k(context);
        return new AppUpdateManagerImpl((AppUpdateService) service, registry, context);
    }

    public AppUpdateManagerFactory(RefreshEarningsAction manager, RefreshEarningsAction listenerRegistry,
            ContextProvider contextProvider) {
        this.manager = manager;
        this.listenerRegistry = listenerRegistry;
        this.contextProvider = contextProvider;
    }
}
