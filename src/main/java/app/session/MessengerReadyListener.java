/*
 * Callback receiving a Messenger and a ServiceClient.ConnectionState, both marked non-null.
 */
package app.session;

import android.os.Messenger;

import org.jetbrains.annotations.NotNull;

public interface MessengerReadyListener {

    void onMessengerReady(@NotNull Messenger messenger, @NotNull ServiceClient.ConnectionState connectionState);
}
