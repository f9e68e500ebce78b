/*
 * Builds either a ListenerRegistry or a StorageSession on demand, chosen by kind each time provide
 * is called.
 */
package appupdate;

import android.content.Context;

import db.ProfileViewModel;
import db.StorageSession;

import ipc.RefreshEarningsAction;

public final class ServiceProvider implements RefreshEarningsAction {
    // Selects which object this provider builds
    public final int kind;
    public final RefreshEarningsAction source;

    @Override
    public final Object provide() {
        int kind = this.kind;
        RefreshEarningsAction source = this.source;
        switch (kind) {
            // Kind 0 requires source to be a ContextProvider and builds the registry from the
            // Context in its holder.
            case 0:
                {
                    Context context = (Context) ((ContextProvider) source).holder.value;
                    androidx.activity.p_2.k(context);
                    return new ListenerRegistry(context);
                }
            // Every other kind expects source.provide to return a ProfileViewModel, which backs
            // the new StorageSession.
            default:
                {
                    Object viewModel = source.provide();
                    return new StorageSession((ProfileViewModel) viewModel);
                }
        }
    }

    public ServiceProvider(RefreshEarningsAction source, int kind) {
        this.kind = kind;
        this.source = source;
    }
}
