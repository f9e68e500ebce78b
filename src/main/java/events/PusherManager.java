/*
 * Builds a realtime client for a fixed host with plain and TLS ports, then attaches a logging
 * listener to its connection. The constructor must assign the client before calling
 * registerStateListener, because that method reads the client's connection field. The channels map
 * is created empty and gets no entries here.
 */
package events;

import app.connection.ConnectionState;
import link.PusherConnection;
import realtime.PusherClient;
import settings.PusherOptions;
import websocket.ConnectionNotifier;
import websocket.ConnectionTask;

import java.util.LinkedHashMap;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class PusherManager {
    @NotNull
    public final PusherClient pusher;
    @NotNull
    public final LinkedHashMap channels;

    public PusherManager() {
        this.channels = new LinkedHashMap();
        PusherOptions options = new PusherOptions();
        options.host = "ws-ap2.pusher.com";
        options.port = 80;
        options.tlsPort = 443;
        PusherClient client = new PusherClient(options);
        this.pusher = client;
        // Must follow the assignment above, or the pusher field would still be null when the
        // listener is registered.
        this.registerStateListener();
    }

    // registers the logger for all connection states and queues a task on the notifier's executor
    public final void registerStateListener() {
        ConnectionStateLogger logger = new ConnectionStateLogger();
        PusherConnection connection = this.pusher.connection;
        ConnectionState state = ConnectionState.ALL;
        // The cast assumes the connection is a ConnectionNotifier. The listener set for ALL must
        // already exist in its map, or the add below dereferences null.
        ConnectionNotifier notifier = (ConnectionNotifier) connection;
        ((Set) notifier.listeners.get(state)).add(logger);
        notifier.getClass();
        ConnectionTask task = new ConnectionTask(notifier);
        notifier.executor.queue(task);
    }
}
