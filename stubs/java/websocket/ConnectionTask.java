// Stand-in for the Pusher Channels client (imported from invented packages, not served here): see realtime/PusherClient.
package websocket;

/** Queued on the client's event thread: opens the connection. */
public class ConnectionTask implements Runnable {
    private final ConnectionNotifier notifier;

    public ConnectionTask(ConnectionNotifier notifier) {
        this.notifier = notifier;
    }

    @Override
    public void run() {
        notifier.connect();
    }
}
