/*
 * Receives the service's answer to a complete-update request and finishes the caller's task. After
 * the base class releases the client, an error code of 0 succeeds with a null result. Any other
 * code, or -2 when the bundle has none, fails the task with an InstallException.
 */
package appupdate;

import android.os.Bundle;

import com.google.android.play.core.install.InstallException;

import db.ChatListener;

public final class CompleteUpdateCallback extends UpdateCallback<Void> {
    public CompleteUpdateCallback(AppUpdateService manager, TaskHolder holder) {
        super(manager, new ChatListener("OnCompleteUpdateCallback"), holder);
    }

    @Override
    public void onCompleteUpdate(Bundle bundle) {
        super.onCompleteUpdate(bundle);
        int errorCode = bundle.getInt("error.code", -2);
        if (errorCode != 0) {
            holder.setException(new InstallException(bundle.getInt("error.code", -2)));
            return;
        }
        holder.setResult(null);
    }
}
