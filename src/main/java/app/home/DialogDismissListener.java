/*
 * On a dialog button click, looks up the update handler in the service registry and, if one is
 * registered, starts the update and then dismisses the prompt.
 */
package app.home;

import android.content.DialogInterface;

import app.registry.ServiceRegistry;
import app.update.AppUpdateHandler;

public final class DialogDismissListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        AppUpdateHandler handler = (AppUpdateHandler) ServiceRegistry.getService(AppUpdateHandler.class);
        if (handler != null) {
            handler.startUpdate();
            handler.dismissPrompt();
        }
    }
}
