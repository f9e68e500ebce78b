// Stand-in for the Pusher Channels client (imported from invented packages, not served here): see realtime/PusherClient.
package websocket;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The client's one event thread: connection work and every listener call run on it, in order. */
public class EventQueue {
    private final ExecutorService thread = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "pusher-events");
        t.setDaemon(true);
        return t;
    });

    public void queue(Runnable task) {
        thread.execute(task);
    }
}
