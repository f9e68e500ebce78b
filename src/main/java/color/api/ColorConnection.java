/*
 * Connection contract looked up by client key; registerListener reads getConnectionResult only
 * from failed entries and maps a null result to -1.
 */
package color.api;

import android.os.Handler;

import common.ConnectionResult;

public interface ColorConnection {

    void addConnectionListener(ConnectionListener connectionListener, Handler handler);

    void connect();

    boolean isConnected();

    void disconnect();

    <T> void addQueue(ListenerRegistration<T> listenerRegistration);

    ConnectionResult getConnectionResult();

}
