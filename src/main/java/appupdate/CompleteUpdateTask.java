/*
 * Runs on the service client and performs the remote complete-update call, passing a
 * CompleteUpdateCallback that completes the holder's task when the service answers.
 */
package appupdate;

import android.os.Bundle;
import android.os.RemoteException;

import ipc.RemoteTask;
import ipc.UpdateService;

public final class CompleteUpdateTask extends RemoteTask {
    public final String packageName;
    public final TaskHolder holder;
    public final AppUpdateService manager;

    public CompleteUpdateTask(TaskHolder completion, TaskHolder holder, AppUpdateService manager,
                              String packageName) {
        super(completion);
        this.manager = manager;
        this.holder = holder;
        this.packageName = packageName;
    }

    @Override
    public void execute() {
        var localHolder = this.holder;
        var localManager = this.manager;
        try {
            UpdateService callbackIntf = localManager.client.service;
            // The remote call uses the service's own package name; the packageName field only
            // appears in the error log.
            String localPackageName = localManager.packageName;
            Bundle extraBundle = new Bundle();
            // The extras bundle carries a fixed version code with the request.
            extraBundle.putInt("playcore.version.code", 10800);
            callbackIntf.completeUpdate(
                    localPackageName, extraBundle, new CompleteUpdateCallback(localManager, localHolder));
        } catch (RemoteException remoteException) {
            AppUpdateService.logger.logError("completeUpdate(%s)", remoteException, this.packageName);
            localHolder.setException(new RuntimeException(remoteException));
        }
    }
}
