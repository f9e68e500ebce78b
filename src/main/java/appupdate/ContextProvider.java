/*
 * Supplies the Context stored in a TaskHolder so that other providers can be built from it; the
 * holder's value must be a Context or the cast fails.
 */
package appupdate;

import android.content.Context;

import ipc.RefreshEarningsAction;

public final class ContextProvider implements RefreshEarningsAction {
    public final TaskHolder holder;

    public ContextProvider(TaskHolder holder) {
        this.holder = holder;
    }

    @Override
    public Object provide() {
        Context context = (Context) this.holder.value;
        androidx.activity.p_2.k(context);
        return context;
    }
}
