/*
 * Builds one of two storage helpers on demand, chosen by kind each time provide is called.
 */
package appupdate;

import android.content.Context;

import db.AppContextProvider;
import db.LocalStore;

import ipc.RefreshEarningsAction;

public final class FileCacheProvider implements RefreshEarningsAction {
    // Selects which object this provider builds
    public final int kind;
    public final RefreshEarningsAction source;

    @Override
    public final Object provide() {
        int kind = this.kind;
        RefreshEarningsAction source = this.source;
        switch (kind) {
            // Kind 0 requires source to be a ContextProvider and reads its holder directly to
            // build a FileSizeCalculator.
            case 0:
                {
                    Context context = (Context) ((ContextProvider) source).holder.value;
                    androidx.activity.p_2.k(context);
                    return new FileSizeCalculator(context);
                }
            // Every other kind requires source to be an AppContextProvider and builds a LocalStore
            // from its context.
            default:
                {
                    Context context = ((AppContextProvider) source).provide();
                    return new LocalStore(context);
                }
        }
    }

    public FileCacheProvider(RefreshEarningsAction source, int kind) {
        this.kind = kind;
        this.source = source;
    }
}
