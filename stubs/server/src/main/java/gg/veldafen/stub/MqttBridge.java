package gg.veldafen.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What the real backend does with the app's MQTT topics, against the broker (Debian's mosquitto):
 * chat sent on /be/chat/{club}/{room}/ becomes a ChatMessage under room-chat in the realtime tree (as an ended
 * poll's summary does, PollRoutes);
 * heartbeats on /be/hb/ count who is in which room, and the count goes out on /comm/{room}/meta;
 * lobby reactions on /be/lobby_reaction/{club}/{room}/ go out again on /comm/{club}/{room}/lobby_reaction;
 * zaps seen on /be/zaps/seen are recorded; a zap posted through the REST route goes out as NewZapInfo
 * on /comm/{profile}/zaps to each profile that follows its poster.
 */
public final class MqttBridge implements MqttCallbackExtended {
    /** A member counts as online in a room while its last heartbeat naming the room is this recent. */
    static final long ONLINE_WINDOW_MS = 30_000;

    private final Backend backend;
    private final MqttClient client;
    /** userId to {roomId, time of the heartbeat}. */
    private final Map<String, Object[]> presence = new ConcurrentHashMap<>();
    /** Zaps seen, as the app reported them (ZapSeenMetadata), oldest first. */
    public final List<JsonObject> zapsSeen = Collections.synchronizedList(new ArrayList<>());

    private MqttBridge(Backend backend, String brokerUri) throws MqttException {
        this.backend = backend;
        client = new MqttClient(brokerUri, "backend-stub-" + RealtimeTree.pushId(), new MemoryPersistence());
        client.setCallback(this);
        MqttConnectOptions options = new MqttConnectOptions();
        options.setCleanSession(true);
        options.setAutomaticReconnect(true);
        client.connect(options);
        client.subscribe("/be/#", 1);
        backend.observe("POST", "/api/v1/zaps", (call, reply) -> {
            if (reply.status == 200) zapPosted();
        });
    }

    /** Connects to the broker and starts serving the topics. */
    public static MqttBridge start(Backend backend, String brokerUri) throws MqttException {
        return new MqttBridge(backend, brokerUri);
    }

    public void stop() {
        try {
            client.disconnectForcibly(1000);
            client.close();
        } catch (MqttException ignored) {
            // the broker may be gone already
        }
    }

    @Override
    public void connectComplete(boolean reconnect, String serverUri) {
        if (!reconnect) return;
        try {
            client.subscribe("/be/#", 1);
        } catch (MqttException ignored) {
            // the next reconnect tries again
        }
    }

    @Override
    public void connectionLost(Throwable cause) {
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) {
        JsonObject body;
        try {
            JsonElement e = JsonParser.parseString(new String(message.getPayload(), StandardCharsets.UTF_8));
            if (!e.isJsonObject()) return;
            body = e.getAsJsonObject();
        } catch (RuntimeException e) {
            return; // not JSON: the real backend drops it too
        }
        // the topic's segments between its first and last slash, empty ones kept in their place
        String[] p = topic.replaceAll("^/|/$", "").split("/", -1);
        if (p.length == 4 && p[1].equals("chat")) chat(p[2], p[3], body);
        else if (p.length == 2 && p[1].equals("hb")) heartbeat(body);
        else if (p.length == 4 && p[1].equals("lobby_reaction")) lobbyReaction(p[2], p[3], body);
        else if (p.length == 3 && p[1].equals("zaps") && p[2].equals("seen")) zapsSeen.add(body);
    }

    /** ChatData to the ChatMessage that listeners of room-chat/{club}/{room}/message read. */
    private void chat(String club, String room, JsonObject data) {
        JsonObject payload = data.has("payload") && data.get("payload").isJsonObject() ? data.getAsJsonObject("payload") : new JsonObject();
        JsonObject m = new JsonObject();
        m.add("message", orEmpty(payload, "text"));
        m.add("sender", orEmpty(data, "displayName"));
        m.addProperty("serverTimestamp", System.currentTimeMillis());
        m.addProperty("clientTimestamp", data.has("clientTimestamp") ? data.get("clientTimestamp").getAsLong() : 0L);
        m.add("profilePic", orEmpty(data, "profilePic"));
        m.addProperty("deleted", false);
        m.add("senderId", orEmpty(data, "userId"));
        m.addProperty("type", data.has("type") && !data.get("type").isJsonNull() ? data.get("type").getAsString() : "chat");
        m.add("role", orEmpty(data, "role"));
        JsonElement reply = payload.get("replyTo");
        if (reply != null && reply.isJsonObject() && reply.getAsJsonObject().has("messageId"))
            m.add("replyToMessageId", reply.getAsJsonObject().get("messageId"));
        post(backend.tree, club, room, m);
    }

    /** Writes the ChatMessage [m] under a new push key of room-chat/{club}/{room}/message and counts it in the room's meta. */
    static void post(RealtimeTree tree, String club, String room, JsonObject m) {
        String key = RealtimeTree.pushId();
        m.addProperty("pushKey", key);
        tree.set("/room-chat/" + club + "/" + room + "/message/" + key, m);
        JsonObject increment = new JsonObject();
        JsonObject sv = new JsonObject();
        sv.addProperty("increment", 1);
        increment.add(".sv", sv);
        tree.set("/room-chat-meta/" + club + "/" + room + "/counter", increment);
    }

    private static String text(JsonObject o, String name, String otherwise) {
        JsonElement e = o == null ? null : o.get(name);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : otherwise;
    }

    private static JsonElement orEmpty(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? new com.google.gson.JsonPrimitive("") : e;
    }

    /** Moves the member to the heartbeat's room (or out of any) and sends the changed rooms' counts. */
    private void heartbeat(JsonObject hb) {
        if (!hb.has("userId") || hb.get("userId").isJsonNull()) return;
        String user = hb.get("userId").getAsString();
        JsonElement r = hb.get("room");
        String room = r != null && r.isJsonObject() && r.getAsJsonObject().has("roomId") ? r.getAsJsonObject().get("roomId").getAsString() : null;
        Object[] before = presence.get(user);
        if (room == null) presence.remove(user);
        else presence.put(user, new Object[]{room, System.currentTimeMillis()});
        Set<String> changed = new HashSet<>();
        if (room != null) changed.add(room);
        if (before != null) changed.add((String) before[0]);
        for (String c : changed) {
            JsonObject meta = new JsonObject();
            meta.addProperty("v", "0.1");
            meta.addProperty("timestamp", Long.toString(System.currentTimeMillis()));
            meta.addProperty("online", online(c));
            publish("/comm/" + c + "/meta", meta);
        }
    }

    /** Members whose last heartbeat, within the window, named this room. */
    public int online(String room) {
        long since = System.currentTimeMillis() - ONLINE_WINDOW_MS;
        int n = 0;
        for (Object[] v : presence.values()) if (room.equals(v[0]) && (long) v[1] >= since) n++;
        return n;
    }

    /** The newest zap goes to the followers of its poster as NewZapInfo. */
    private void zapPosted() {
        Store s = backend.store;
        Store.Zap z;
        synchronized (s.zaps) {
            z = null;
            for (Store.Zap each : s.zaps.values()) z = each;
        }
        if (z == null) return;
        Map<String, Object> payload = new LinkedHashMap<>();
        payload.put("_id", z.id);
        payload.put("zapId", z.id);
        payload.put("profileId", z.profile);
        payload.put("userId", text(z.body, "userId", z.profile));
        payload.put("thumbnailUrl", text(z.body, "thumbnailUrl", ""));
        payload.put("name", s.names.getOrDefault(z.profile, z.profile));
        JsonObject info = new JsonObject();
        info.addProperty("event", "new_zap");
        info.addProperty("type", z.parent == null ? "zap" : "zapback");
        info.add("payload", Backend.GSON.toJsonTree(payload));
        for (Map.Entry<String, Set<String>> f : s.follows.entrySet()) {
            if (f.getValue().contains(z.profile)) publish("/comm/" + f.getKey() + "/zaps", info);
        }
    }

    private void publish(String topic, JsonObject body) {
        try {
            client.publish(topic, body.toString().getBytes(StandardCharsets.UTF_8), 1, false);
        } catch (MqttException ignored) {
            // the broker is gone: the real backend loses the message too
        }
    }

    /**
     * A lobby reaction goes out to the room's members as they receive it: what was sent, with the sender's
     * user id in place of the profile it names (the app matches it with the room's members), the type, the
     * server's time and the reaction again under payload (the app reads it as ReactionsDataReceived). One
     * from no known profile has no sender and goes nowhere.
     */
    private void lobbyReaction(String club, String room, JsonObject sent) {
        Map<String, Object> profile = backend.store.clubs.get(text(sent, "userId", ""));
        if (profile == null) return;
        JsonObject out = sent.deepCopy();
        out.addProperty("userId", (String) profile.get("userId"));
        out.addProperty("type", "lobby_reaction");
        out.addProperty("serverTimestamp", java.time.Instant.now().toString());
        JsonObject payload = new JsonObject();
        payload.add("reaction", sent.get("reaction"));
        out.add("payload", payload);
        publish("/comm/" + club + "/" + room + "/lobby_reaction", out);
    }
}
