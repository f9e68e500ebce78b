/*
 * Logs connection state changes at debug level and failures at error level with their exception,
 * both under the PusherManager tag.
 */
package events;

import android.util.Log;
import app.connection.ConnectionListener;
import app.connection.ConnectionStateUpdate;

public final class ConnectionStateLogger implements ConnectionListener {
    @Override
    public void onStateChanged(ConnectionStateUpdate update) {
        // A null update logs both states as null instead of throwing.
        Log.d(
            "PusherManager",
            "onConnectionStateChange: current " + (update != null ? update.currentState : null) + " previous " + (update != null ? update.previousState : null)
        );
    }

    @Override
    public void onFailure(Exception exception, String event) {
        Log.e("PusherManager", "onError: " + event, exception);
    }
}
