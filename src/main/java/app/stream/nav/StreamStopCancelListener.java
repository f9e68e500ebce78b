/*
 * Dialog click handler that ignores which button was pressed. It looks up the registered
 * AppUpdater, calls completeUpdate and then unregisterListener; if no updater is registered, it
 * does nothing.
 */
package app.stream.nav;

import android.content.DialogInterface;

import app.registry.ServiceRegistry;
import appupdate2.AppUpdater;

public final class StreamStopCancelListener implements DialogInterface.OnClickListener {
    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        AppUpdater appUpdater = ServiceRegistry.getService(AppUpdater.class);
        if (appUpdater != null) {
            appUpdater.completeUpdate();
            appUpdater.unregisterListener();
        }
    }
}
