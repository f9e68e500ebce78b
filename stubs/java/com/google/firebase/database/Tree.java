// Stand-in for the Firebase Realtime Database client (not served here): see FirebaseDatabase.
// JSON tree helpers: paths, server values, Firebase's orderings, push keys.
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Tree {
    static final Gson GSON = new Gson();

    private Tree() {
    }

    static List<String> split(String path) {
        List<String> out = new ArrayList<>();
        for (String p : path.split("/")) if (!p.isEmpty()) out.add(p);
        return out;
    }

    static JsonElement get(JsonElement node, List<String> path) {
        for (String k : path) {
            if (node == null) return null;
            if (node.isJsonObject()) node = node.getAsJsonObject().get(k);
            else if (node.isJsonArray() && k.matches("\\d{1,9}") && Integer.parseInt(k) < node.getAsJsonArray().size())
                node = node.getAsJsonArray().get(Integer.parseInt(k));
            else return null;
        }
        return node == null || node.isJsonNull() ? null : node;
    }

    /** Writes value (null removes) at path under root, making parents and pruning emptied ones. */
    static void set(JsonObject root, List<String> path, JsonElement value) {
        value = normalize(value);
        // Only an object can stand at the root here: any other value leaves the tree empty,
        // whereas the real database can hold a plain value at its root.
        if (path.isEmpty()) {
            for (String k : new ArrayList<>(root.keySet())) root.remove(k);
            if (value != null && value.isJsonObject()) for (Map.Entry<String, JsonElement> e : value.getAsJsonObject().entrySet()) root.add(e.getKey(), e.getValue());
            return;
        }
        JsonObject[] chain = new JsonObject[path.size()];
        JsonObject node = root;
        for (int i = 0; i < path.size() - 1; i++) {
            chain[i] = node;
            JsonElement next = node.get(path.get(i));
            if (next == null || !next.isJsonObject()) {
                if (value == null) return;
                next = new JsonObject();
                node.add(path.get(i), next);
            }
            node = next.getAsJsonObject();
        }
        chain[path.size() - 1] = node;
        String last = path.get(path.size() - 1);
        if (value != null) {
            node.add(last, value);
            return;
        }
        node.remove(last);
        for (int i = path.size() - 1; i > 0 && chain[i].size() == 0; i--) chain[i - 1].remove(path.get(i - 1));
    }

    /** Drops nulls and empty objects, as the database stores neither. */
    static JsonElement normalize(JsonElement v) {
        if (v == null || v.isJsonNull()) return null;
        if (v.isJsonObject()) {
            JsonObject out = new JsonObject();
            for (Map.Entry<String, JsonElement> e : v.getAsJsonObject().entrySet()) {
                JsonElement c = normalize(e.getValue());
                if (c != null) out.add(e.getKey(), c);
            }
            return out.size() == 0 ? null : out;
        }
        // Arrays pass through unchanged, null entries included, whereas the real database stores
        // an array as children keyed 0, 1, 2 and keeps no null entries.
        return v;
    }

    /** Replaces {".sv": "timestamp"} and {".sv": {"increment": n}} using the value already stored. */
    static JsonElement resolve(JsonElement current, JsonElement v, long now) {
        if (v == null || !v.isJsonObject()) return v;
        JsonObject o = v.getAsJsonObject();
        JsonElement sv = o.get(".sv");
        if (sv != null) {
            if (sv.isJsonPrimitive() && "timestamp".equals(sv.getAsString())) return new JsonPrimitive(now);
            JsonElement inc = sv.isJsonObject() ? sv.getAsJsonObject().get("increment") : null;
            if (inc == null) return null;
            boolean whole = isWhole(inc) && (current == null || isWhole(current));
            double base = current != null && current.isJsonPrimitive() && current.getAsJsonPrimitive().isNumber() ? current.getAsDouble() : 0;
            return whole ? new JsonPrimitive((long) base + inc.getAsLong()) : new JsonPrimitive(base + inc.getAsDouble());
        }
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet())
            out.add(e.getKey(), resolve(current != null && current.isJsonObject() ? current.getAsJsonObject().get(e.getKey()) : null, e.getValue(), now));
        return out;
    }

    private static boolean isWhole(JsonElement e) {
        return e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber() && e.getAsDouble() == Math.rint(e.getAsDouble());
    }

    /** Firebase's key order: keys that are 32-bit integers first, by number, then the rest as strings. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Long x = intKey(a), y = intKey(b);
        if (x != null && y != null) return x.compareTo(y);
        if (x != null) return -1;
        if (y != null) return 1;
        return a.compareTo(b);
    };

    private static Long intKey(String k) {
        if (!k.matches("-?(0|[1-9]\\d{0,9})")) return null;
        long v = Long.parseLong(k);
        return v >= Integer.MIN_VALUE && v <= Integer.MAX_VALUE ? v : null;
    }

    /** Firebase's value order: null, false, true, numbers, strings, objects (these by key). */
    static int compareValues(JsonElement a, JsonElement b) {
        int ra = rank(a), rb = rank(b);
        if (ra != rb) return Integer.compare(ra, rb);
        if (ra == 3) return Double.compare(a.getAsDouble(), b.getAsDouble());
        if (ra == 4) return a.getAsString().compareTo(b.getAsString());
        return 0;
    }

    private static int rank(JsonElement e) {
        if (e == null || e.isJsonNull()) return 0;
        if (e.isJsonPrimitive()) {
            JsonPrimitive p = e.getAsJsonPrimitive();
            if (p.isBoolean()) return p.getAsBoolean() ? 2 : 1;
            return p.isNumber() ? 3 : 4;
        }
        return 5;
    }

    static JsonElement toJson(Object value) {
        if (value == null) return null;
        if (value instanceof JsonElement) return (JsonElement) value;
        return GSON.toJsonTree(value);
    }

    /** The value as the client API hands it out: String, Long, Double, Boolean, Map, List or null. */
    static Object plain(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonObject()) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> c : e.getAsJsonObject().entrySet()) m.put(c.getKey(), plain(c.getValue()));
            return m;
        }
        if (e.isJsonArray()) {
            List<Object> l = new ArrayList<>();
            for (JsonElement c : (JsonArray) e) l.add(plain(c));
            return l;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) return p.getAsBoolean();
        if (p.isNumber()) return p.getAsDouble() == Math.rint(p.getAsDouble()) && Math.abs(p.getAsDouble()) < 9e15 ? (Object) p.getAsLong() : (Object) p.getAsDouble();
        return p.getAsString();
    }

    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static long lastPushTime;
    private static final int[] lastRandom = new int[12];

    /** A key that sorts after every key pushed before it: 8 characters of time, 12 of randomness. */
    static synchronized String pushId() {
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

    static String join(List<String> path) {
        return "/" + String.join("/", path);
    }

    static List<String> append(List<String> path, List<String> more) {
        List<String> out = new ArrayList<>(path);
        out.addAll(more);
        return out;
    }
}
