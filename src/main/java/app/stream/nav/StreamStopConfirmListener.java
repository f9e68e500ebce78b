/*
 * Dialog click handler that, for any button, gets the registered AppUpdater and runs
 * completeUpdate before unregisterListener. It does the same as the cancel listener and does
 * nothing when no updater is found.
 */
package app.stream.nav;

import android.content.DialogInterface;

import app.registry.ServiceRegistry;
import appupdate2.AppUpdater;

public final class StreamStopConfirmListener implements DialogInterface.OnClickListener {
    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        AppUpdater appUpdater = ServiceRegistry.getService(AppUpdater.class);
        if (appUpdater != null) {
            appUpdater.completeUpdate();
            appUpdater.unregisterListener();
        }
    }
}
