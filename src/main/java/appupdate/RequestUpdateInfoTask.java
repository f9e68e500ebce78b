/*
 * Runs on the service client and performs the remote request-update-info call. It builds the
 * request bundle from the service and the package name, and passes a RequestUpdateInfoCallback
 * that completes the holder's task.
 */
package appupdate;

import android.os.RemoteException;

import ipc.RemoteTask;

public final class RequestUpdateInfoTask extends RemoteTask {
    public final String packageName;
    public final TaskHolder holder;
    public final AppUpdateService manager;

    public RequestUpdateInfoTask(TaskHolder completion, TaskHolder holder, AppUpdateService manager,
                                 String packageName) {
        super(completion);
        this.manager = manager;
        this.packageName = packageName;
        this.holder = holder;
    }

    @Override
    public void execute() {
        var localHolder = this.holder;
        var localStatusListener = this.manager;
        String localPackageName = this.packageName;
        try {
            // The service's package name identifies the caller, while the given packageName goes
            // into the bundle, the callback and the error log.
            localStatusListener.client.service.requestUpdateInfo(
                    localStatusListener.packageName,
                    AppUpdateService.createRequestBundle(localStatusListener, localPackageName),
                    new RequestUpdateInfoCallback(localStatusListener, localHolder, localPackageName));
        } catch (RemoteException remoteException) {
            AppUpdateService.logger.logError("requestUpdateInfo(%s)", remoteException, localPackageName);
            localHolder.setException(new RuntimeException(remoteException));
        }
    }
}
