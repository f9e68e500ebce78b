// Stand-in for the Pusher Channels client (not served here): see realtime/PusherClient.
package websocket;

import app.connection.ConnectionListener;
import app.connection.ConnectionState;
import app.connection.ConnectionStateUpdate;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import link.PusherConnection;
import realtime.PusherClient;
import realtime.PusherEvent;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The connection: its state, the listeners of each state (ALL hears every change), and a reader
 * that follows the backend stand-in's event feed while connected.
 */
public class ConnectionNotifier implements PusherConnection {
    public final Map<ConnectionState, Set<ConnectionListener>> listeners = new EnumMap<>(ConnectionState.class);
    public final EventQueue executor = new EventQueue();
    private final PusherClient client;
    private volatile ConnectionState state = ConnectionState.DISCONNECTED;
    private volatile Thread reader;

    public ConnectionNotifier(PusherClient client) {
        this.client = client;
        for (ConnectionState s : ConnectionState.values()) listeners.put(s, new CopyOnWriteArraySet<>());
    }

    @Override
    public ConnectionState getState() {
        return state;
    }

    /** Starts following the feed; with no server set the connection fails and stays disconnected. */
    void connect() {
        if (state != ConnectionState.DISCONNECTED) return;
        String server = System.getProperty("turnip.backend.url");
        change(ConnectionState.CONNECTING);
        if (server == null) {
            fail(new IOException("no server (turnip.backend.url is not set)"), "connect");
            change(ConnectionState.DISCONNECTED);
            return;
        }
        Thread t = new Thread(() -> follow(server), "pusher-feed");
        t.setDaemon(true);
        reader = t;
        t.start();
    }

    public void disconnect() {
        Thread t = reader;
        reader = null;
        if (t != null) t.interrupt();
        executor.queue(() -> {
            if (state == ConnectionState.DISCONNECTED) return;
            change(ConnectionState.DISCONNECTING);
            change(ConnectionState.DISCONNECTED);
        });
    }

    private void follow(String server) {
        long since = -1;
        while (reader == Thread.currentThread()) {
            // one service for the whole process: when the setting names another server (a test
            // started a new one), the feed follows it from its start
            String now = System.getProperty("turnip.backend.url");
            if (now != null && !now.equals(server)) {
                server = now;
                since = -1;
            }
            try {
                JsonObject r = get(server + "/pusher/events?since=" + since);
                // The state becomes CONNECTED once the first poll is answered, with no handshake
                // message. The Pusher client waits for the server's connection-established event
                // instead.
                if (since < 0) executor.queue(() -> change(ConnectionState.CONNECTED));
                since = r.get("v").getAsLong();
                for (JsonElement e : r.getAsJsonArray("events")) {
                    Map<String, Object> data = new HashMap<>();
                    for (String k : new String[]{"channel", "event", "data"}) data.put(k, e.getAsJsonObject().get(k).getAsString());
                    PusherEvent event = new PusherEvent(data);
                    executor.queue(() -> client.deliver(event));
                }
            } catch (IOException | RuntimeException e) {
                if (reader != Thread.currentThread()) return;
                executor.queue(() -> {
                    fail(e, "feed");
                    if (state == ConnectionState.CONNECTED) change(ConnectionState.RECONNECTING);
                });
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ie) {
                    return;
                }
            }
        }
    }

    private void change(ConnectionState next) {
        ConnectionStateUpdate update = new ConnectionStateUpdate(state, next);
        state = next;
        for (ConnectionListener l : listeners.get(next)) l.onStateChanged(update);
        for (ConnectionListener l : listeners.get(ConnectionState.ALL)) l.onStateChanged(update);
    }

    private void fail(Exception e, String what) {
        Set<ConnectionListener> all = new java.util.LinkedHashSet<>();
        for (Set<ConnectionListener> set : listeners.values()) all.addAll(set);
        for (ConnectionListener l : all) l.onFailure(e, what);
    }

    private static JsonObject get(String url) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setConnectTimeout(5_000);
        c.setReadTimeout(60_000);
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            String text = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
            if (c.getResponseCode() >= 400) throw new IOException("HTTP " + c.getResponseCode() + ": " + text);
            return JsonParser.parseString(text).getAsJsonObject();
        } finally {
            c.disconnect();
        }
    }
}
