package gg.veldafen.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * What the Pusher service would push to the app, for the app's Pusher client stand-in
 * (stubs/java/realtime/PusherClient): events that this server (or a test) publishes on a channel,
 * numbered and kept for a while; clients follow them with a long poll, GET /pusher/events?since=N,
 * and keep those of the channels they subscribed. POST /pusher/events {channel, event, data}
 * publishes one (data: a JSON string, or any JSON, sent on as its text).
 */
public final class PusherFeed {
    private static final int LOG_SIZE = 2000;
    private static final long POLL_MS = 20_000;

    private final List<JsonObject> log = new ArrayList<>();
    private long version;

    static void register(Backend b) {
        PusherFeed f = b.pusher;
        b.route("GET", "/pusher/events", c -> f.since(Long.parseLong(c.query.getOrDefault("since", "-1"))));
        b.route("POST", "/pusher/events", c -> {
            if (c.body == null || c.str("channel") == null || c.str("event") == null || !c.body.has("data"))
                return new Backend.Reply(400, Backend.error("bad_request", "channel, event and data are required"));
            String data = c.body.get("data").isJsonPrimitive() ? c.body.get("data").getAsString() : c.body.get("data").toString();
            JsonObject out = new JsonObject();
            out.addProperty("v", f.publish(c.str("channel"), c.str("event"), data));
            return out;
        });
    }

    /** Publishes one event on a channel; returns its number. */
    public synchronized long publish(String channel, String event, String data) {
        JsonObject e = new JsonObject();
        e.addProperty("channel", channel);
        e.addProperty("event", event);
        e.addProperty("data", data);
        log.add(e);
        if (log.size() > LOG_SIZE) log.remove(0);
        version++;
        notifyAll();
        return version;
    }

    /** The events after since (none for since < 0: a new client starts from now), waiting a while for one. */
    private synchronized JsonObject since(long since) {
        long deadline = System.currentTimeMillis() + POLL_MS;
        while (since >= 0 && version <= since && System.currentTimeMillis() < deadline) {
            try {
                wait(Math.max(1, deadline - System.currentTimeMillis()));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        JsonArray events = new JsonArray();
        if (since >= 0) for (int i = Math.max(0, log.size() - (int) Math.min(version - since, log.size())); i < log.size(); i++) events.add(log.get(i));
        JsonObject out = new JsonObject();
        out.addProperty("v", version);
        out.add("events", events);
        return out;
    }
}
