/*
 * Base callback for update service replies: each reply first releases the service client and then
 * logs the event at level 4. Subclasses call it before completing the holder's task.
 */
package appupdate;

import android.os.Bundle;

import db.ChatListener;

import ipc.UpdateCallbackStub;

public class UpdateCallback<T> extends UpdateCallbackStub {
    public final AppUpdateService manager;
    public final ChatListener logger;
    public final TaskHolder holder;

    public UpdateCallback(AppUpdateService manager, ChatListener logger, TaskHolder holder) {
        super();
        this.manager = manager;
        this.logger = logger;
        this.holder = holder;
    }

    @Override
    public void onRequestInfo(Bundle bundle) {
        manager.client.release();
        logger.log("onRequestInfo", 4, new Object[0]);
    }

    @Override
    public void onCompleteUpdate(Bundle bundle) {
        manager.client.release();
        logger.log("onCompleteUpdate", 4, new Object[0]);
    }
}
