/*
 * Handler that calls onConnectionSucceed on its looper for any message it receives; ColorApiClient
 * sends it an empty message to notify an already connected listener on the main thread.
 */
package color.api;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class ConnectionNotifier extends Handler {

    public final ConnectionListener listener;

    public ConnectionNotifier(Looper looper, ConnectionListener listener) {
        super(looper);
        this.listener = listener;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        this.listener.onConnectionSucceed();
    }
}
