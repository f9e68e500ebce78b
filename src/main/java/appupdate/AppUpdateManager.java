/*
 * Declares the update operations a caller uses: listening for install state changes,
 * asynchronously requesting update info or completing an update, and launching the update flow
 * from an activity.
 */
package appupdate;

import android.app.Activity;

import androidx.annotation.NonNull;

import appupdate2.InstallStateListener;

import tasks.Task;

public interface AppUpdateManager {
    void registerListener(@NonNull InstallStateListener listener);

    @NonNull
    Task completeUpdate();

    boolean startUpdateFlowForResult(int appUpdateType, int requestCode, @NonNull Activity activity,
            @NonNull AppUpdateInfo appUpdateInfo);

    @NonNull
    Task requestUpdateInfo();

    void unregisterListener(@NonNull InstallStateListener listener);
}
