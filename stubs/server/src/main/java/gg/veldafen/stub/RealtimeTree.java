/*
 * Holds the whole database as one Gson JsonObject, guarded by the instance lock. Before a write,
 * set resolves server values against the current value at that path and then strips nulls and
 * empty objects. It writes through put, then appends a numbered change to the log and wakes any
 * waiting changesSince call. A client that has fallen behind by more changes than the log keeps
 * gets a full snapshot instead.
 */
package gg.veldafen.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The one tree behind the app's Realtime Database stand-in (stubs/java/com/google/firebase/database):
 * every write, by an app client over HTTP or by this server itself (chat from MQTT, counts), is
 * applied here with its server values ({".sv": "timestamp"}, {".sv": {"increment": n}}) resolved,
 * numbered, and kept in a change log that clients follow with a long poll (GET /rtdb/changes).
 */
public final class RealtimeTree {
    private static final int LOG_SIZE = 5000;
    private static final long POLL_MS = 20_000;

    private final JsonObject root = new JsonObject();
    private final List<JsonObject> log = new ArrayList<>();
    private long version;

    static void register(Backend b) {
        RealtimeTree t = b.tree;
        b.route("GET", "/rtdb/tree", c -> t.snapshot());
        b.route("GET", "/rtdb/get", c -> {
            JsonObject out = new JsonObject();
            out.add("value", t.get(c.query.getOrDefault("path", "/")));
            return out;
        });
        b.route("GET", "/rtdb/changes", c -> t.changesSince(Long.parseLong(c.query.getOrDefault("since", "0"))));
        b.route("POST", "/rtdb/set", c -> {
            if (c.body == null || !c.body.has("path")) return new Backend.Reply(400, Backend.error("bad_request", "path is required"));
            return t.version(t.set(c.str("path"), c.body.get("value")));
        });
        b.route("POST", "/rtdb/update", c -> {
            if (c.body == null || !c.body.has("path") || !c.body.has("values") || !c.body.get("values").isJsonObject())
                return new Backend.Reply(400, Backend.error("bad_request", "path and values are required"));
            return t.version(t.update(c.str("path"), c.body.getAsJsonObject("values")));
        });
    }

    private JsonObject version(long v) {
        JsonObject out = new JsonObject();
        out.addProperty("v", v);
        return out;
    }

    /** The value at path (a copy), or JSON null. */
    public synchronized JsonElement get(String path) {
        JsonElement node = root;
        for (String k : split(path)) {
            node = node != null && node.isJsonObject() ? node.getAsJsonObject().get(k) : null;
        }
        return node == null ? JsonNull.INSTANCE : node.deepCopy();
    }

    /** Writes value at path (null removes it); returns the change's number. */
    public synchronized long set(String path, JsonElement value) {
        List<String> p = split(path);
        JsonElement resolved = normalize(resolve(get(path), value, System.currentTimeMillis()));
        put(p, resolved);
        JsonObject change = new JsonObject();
        change.addProperty("path", "/" + String.join("/", p));
        change.add("value", resolved == null ? JsonNull.INSTANCE : resolved.deepCopy());
        log.add(change);
        if (log.size() > LOG_SIZE) log.remove(0);
        version++;
        notifyAll();
        return version;
    }

    /** Writes each relative path of values under path; the other children stay. */
    public synchronized long update(String path, JsonObject values) {
        // Each key goes through its own set, so one update shows up as several numbered changes in
        // the log, where Firebase applies a multi-path update as a single atomic write. An empty
        // values object writes nothing and returns the current number.
        long v = version;
        for (Map.Entry<String, JsonElement> e : values.entrySet()) v = set(path + "/" + e.getKey(), e.getValue());
        return v;
    }

    private synchronized JsonObject snapshot() {
        JsonObject out = new JsonObject();
        out.addProperty("v", version);
        out.add("tree", root.deepCopy());
        return out;
    }

    /** The changes after since, waiting a while for one; the whole tree when since is too old. */
    private synchronized JsonObject changesSince(long since) {
        long deadline = System.currentTimeMillis() + POLL_MS;
        while (version <= since) {
            long left = deadline - System.currentTimeMillis();
            if (left <= 0) break;
            try {
                wait(left);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        if (since > version || version - since > log.size()) return snapshot();
        JsonArray changes = new JsonArray();
        for (int i = log.size() - (int) (version - since); i < log.size(); i++) changes.add(log.get(i));
        JsonObject out = new JsonObject();
        out.addProperty("v", version);
        out.add("changes", changes);
        return out;
    }

    private void put(List<String> path, JsonElement value) {
        // Setting the root to a value that is not an object, or to null, leaves an empty tree here
        // while the change log still records the value; Firebase can hold a plain value at its
        // root.
        if (path.isEmpty()) {
            for (String k : new ArrayList<>(root.keySet())) root.remove(k);
            if (value != null && value.isJsonObject()) value.getAsJsonObject().entrySet().forEach(e -> root.add(e.getKey(), e.getValue()));
            return;
        }
        List<JsonObject> chain = new ArrayList<>();
        JsonObject node = root;
        for (int i = 0; i < path.size() - 1; i++) {
            chain.add(node);
            JsonElement next = node.get(path.get(i));
            if (next == null || !next.isJsonObject()) {
                if (value == null) return;
                next = new JsonObject();
                node.add(path.get(i), next);
            }
            node = next.getAsJsonObject();
        }
        chain.add(node);
        String last = path.get(path.size() - 1);
        if (value != null) {
            node.add(last, value);
            return;
        }
        node.remove(last);
        // the database keeps no empty node: drop parents that this removal emptied
        for (int i = chain.size() - 1; i > 0 && chain.get(i).size() == 0; i--) chain.get(i - 1).remove(path.get(i - 1));
    }

    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final java.security.SecureRandom RANDOM = new java.security.SecureRandom();
    private static long lastPushTime;
    private static final int[] lastRandom = new int[12];

    /** A key that sorts after every key made before it, as the database client's push() makes them. */
    public static synchronized String pushId() {
        long now = System.currentTimeMillis();
        boolean same = now == lastPushTime;
        lastPushTime = now;
        char[] id = new char[20];
        for (int i = 7; i >= 0; i--) {
            id[i] = PUSH_CHARS.charAt((int) (now % 64));
            now /= 64;
        }
        if (!same) {
            for (int i = 0; i < 12; i++) lastRandom[i] = RANDOM.nextInt(64);
        } else {
            int i = 11;
            while (i >= 0 && lastRandom[i] == 63) lastRandom[i--] = 0;
            if (i >= 0) lastRandom[i]++;
        }
        for (int i = 0; i < 12; i++) id[8 + i] = PUSH_CHARS.charAt(lastRandom[i]);
        return new String(id);
    }

    static List<String> split(String path) {
        List<String> out = new ArrayList<>();
        for (String s : path.split("/")) if (!s.isEmpty()) out.add(s);
        return out;
    }

    private static JsonElement normalize(JsonElement v) {
        if (v == null || v.isJsonNull()) return null;
        if (!v.isJsonObject()) return v;
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> e : v.getAsJsonObject().entrySet()) {
            JsonElement c = normalize(e.getValue());
            if (c != null) out.add(e.getKey(), c);
        }
        return out.size() == 0 ? null : out;
    }

    private static JsonElement resolve(JsonElement current, JsonElement v, long now) {
        if (v == null || !v.isJsonObject()) return v;
        JsonElement sv = v.getAsJsonObject().get(".sv");
        if (sv != null) {
            if (sv.isJsonPrimitive() && "timestamp".equals(sv.getAsString())) return new JsonPrimitive(now);
            JsonElement inc = sv.isJsonObject() ? sv.getAsJsonObject().get("increment") : null;
            if (inc == null || !inc.isJsonPrimitive()) return null;
            boolean currentNumber = current != null && current.isJsonPrimitive() && current.getAsJsonPrimitive().isNumber();
            double base = currentNumber ? current.getAsDouble() : 0;
            boolean whole = inc.getAsDouble() == Math.rint(inc.getAsDouble()) && base == Math.rint(base);
            return whole ? new JsonPrimitive((long) base + inc.getAsLong()) : new JsonPrimitive(base + inc.getAsDouble());
        }
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> e : v.getAsJsonObject().entrySet()) {
            JsonElement cur = current != null && current.isJsonObject() ? current.getAsJsonObject().get(e.getKey()) : null;
            out.add(e.getKey(), resolve(cur, e.getValue(), now));
        }
        return out;
    }
}
