package appupdate;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import appupdate2.InstallStateListener;

import ipc.ServiceClient;
import ipc.UpdateService;

import tasks.Task;

/**
 * Implements the update manager on top of an AppUpdateService. Info and completion requests are
 * posted as RemoteTask objects to the service's client, and each returns a Task at once that the
 * matching callback later completes through a shared TaskHolder. Launching the flow resolves an
 * intent from AppUpdateInfo and hands it to the activity, while listener changes go to the
 * ListenerRegistry.
 */
public final class AppUpdateManagerImpl implements AppUpdateManager {
    public final AppUpdateService manager;
    public final ListenerRegistry listenerRegistry;
    public final Context context;

    public AppUpdateManagerImpl(AppUpdateService manager, ListenerRegistry listenerRegistry, Context context) {
        new Handler(Looper.getMainLooper());
        this.manager = manager;
        this.listenerRegistry = listenerRegistry;
        this.context = context;
    }

    @Override
    public synchronized void registerListener(InstallStateListener listener) {
        listenerRegistry.register(listener);
    }

    @Override
    public synchronized void unregisterListener(InstallStateListener listener) {
        listenerRegistry.unregister(listener);
    }

    @Override
    public Task requestUpdateInfo() {
        String packageName = context.getPackageName();
        AppUpdateService manager = this.manager;
        ServiceClient<UpdateService> client = manager.client;
        Task task;
        // Without a client the request is never posted, and the caller gets the service's
        // not-connected task instead.
        if (client == null) {
            task = AppUpdateService.createNotConnectedTask();
        } else {
            Object[] os = {packageName};
            AppUpdateService.logger.log("requestUpdateInfo(%s)", 4, os);
            // The holder's new Task is returned before the remote call runs. The same holder is
            // passed twice, as the RemoteTask's completion and as the one the callback completes.
            TaskHolder holder = new TaskHolder();
            client.post(new RequestUpdateInfoTask(holder, holder, manager, packageName));
            task = (Task) holder.value;
        }
        return task;
    }

    @Override
    public boolean startUpdateFlowForResult(
            int appUpdateType,
            int requestCode,
            Activity activity,
            AppUpdateInfo appUpdateInfo) {
        try {
            var options = AppUpdateOptions.create(appUpdateType);
            PendingIntent pendingIntent = appUpdateInfo.resolvePendingIntent(options);
            // Having no intent for this type means the flow cannot start, which is reported as
            // false rather than as an exception.
            if (pendingIntent == null) {
                return false;
            }
            // Launches the intent sender with no fill-in intent and zero flags; requestCode comes
            // back in the activity's result callback.
            activity.startIntentSenderForResult(
                    appUpdateInfo.resolvePendingIntent(options).getIntentSender(), requestCode, null, 0, 0, 0, null);
            return true;
        } catch (Throwable thrown) {
            // Any failure from launching, including the checked SendIntentException, propagates
            // unchanged to the caller.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public Task completeUpdate() {
        String packageName = context.getPackageName();
        AppUpdateService manager = this.manager;
        ServiceClient<UpdateService> client = manager.client;
        Task task;
        if (client == null) {
            task = AppUpdateService.createNotConnectedTask();
        } else {
            Object[] os = {packageName};
            AppUpdateService.logger.log("completeUpdate(%s)", 4, os);
            TaskHolder holder = new TaskHolder();
            client.post(new CompleteUpdateTask(holder, holder, manager, packageName));
            task = (Task) holder.value;
        }
        return task;
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
