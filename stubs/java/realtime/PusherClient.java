// Stand-in for the Pusher Channels client, which the code imports from invented packages
// (realtime.PusherClient, settings.PusherOptions, link.PusherConnection, websocket.*) and which
// can't reach its service from here. Channels and bindings work as in the real client; the events
// come from the backend stand-in (GET /pusher/events, a long poll, on the server that the system
// property turnip.backend.url names), which publishes what the real service would push. Listeners
// are called on the client's event thread, as in the real client.
package realtime;

import link.PusherConnection;
import settings.PusherOptions;
import websocket.ConnectionNotifier;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PusherClient {
    public final PusherConnection connection;
    private final Map<String, Channel> channels = new ConcurrentHashMap<>();

    public PusherClient(PusherOptions options) {
        connection = new ConnectionNotifier(this);
    }

    public Channel subscribe(String channelName) {
        return channels.computeIfAbsent(channelName, Channel::new);
    }

    public void unsubscribe(String channelName) {
        channels.remove(channelName);
    }

    public Channel getChannel(String channelName) {
        return channels.get(channelName);
    }

    public void connect() {
        ((ConnectionNotifier) connection).executor.queue(new websocket.ConnectionTask((ConnectionNotifier) connection));
    }

    public void disconnect() {
        ((ConnectionNotifier) connection).disconnect();
    }

    /** Hands an event from the feed to its channel, if still subscribed. */
    public void deliver(PusherEvent event) {
        Channel c = channels.get(event.getChannelName());
        if (c != null) c.deliver(event);
    }
}
