// Stand-in for the Firebase Realtime Database client (not served here): see FirebaseDatabase.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/** A location with an order, bounds and a limit; listeners see only the children that match. */
public class Query {
    /**
     * Each builder call returns a new Query with every field copied. view() then works in this
     * process: it sorts a node's children by the ordered value and then by key, drops those
     * outside the start and end bounds, and cuts the rest to the limit from the front or the back.
     */
    final Repo repo;
    final List<String> path;
    // order: null = by priority (every priority is null here, so by key), "$key", "$value" or a child path
    final String order;
    final JsonElement startValue, endValue;
    final String startKey, endKey;
    final boolean hasStart, hasEnd, startInclusive, endInclusive;
    final int limit;
    final boolean fromLast;

    Query(Repo repo, List<String> path) {
        this(repo, path, null, false, null, null, true, false, null, null, true, 0, false);
    }

    private Query(Repo repo, List<String> path, String order, boolean hasStart, JsonElement startValue, String startKey,
                  boolean startInclusive, boolean hasEnd, JsonElement endValue, String endKey, boolean endInclusive,
                  int limit, boolean fromLast) {
        this.repo = repo;
        this.path = path;
        this.order = order;
        this.hasStart = hasStart;
        this.startValue = startValue;
        this.startKey = startKey;
        this.startInclusive = startInclusive;
        this.hasEnd = hasEnd;
        this.endValue = endValue;
        this.endKey = endKey;
        this.endInclusive = endInclusive;
        this.limit = limit;
        this.fromLast = fromLast;
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(repo, path);
    }

    /**
     * The real client throws when orderBy is called a second time, but here a later orderBy just
     * replaces the earlier order.
     */
    public Query orderByChild(String childPath) {
        return new Query(repo, path, childPath, hasStart, startValue, startKey, startInclusive, hasEnd, endValue, endKey, endInclusive, limit, fromLast);
    }

    public Query orderByKey() {
        return orderByChild("$key");
    }

    public Query orderByValue() {
        return orderByChild("$value");
    }

    /**
     * Nothing checks n here, while the real client throws for a limit that is not positive or is
     * already set. Here 0 means no limit, and a later limit replaces the earlier one.
     */
    public Query limitToFirst(int n) {
        return new Query(repo, path, order, hasStart, startValue, startKey, startInclusive, hasEnd, endValue, endKey, endInclusive, n, false);
    }

    public Query limitToLast(int n) {
        return new Query(repo, path, order, hasStart, startValue, startKey, startInclusive, hasEnd, endValue, endKey, endInclusive, n, true);
    }

    public Query startAt(String value, String key) {
        return start(str(value), key, true);
    }

    public Query startAt(String value) {
        return startAt(value, null);
    }

    public Query endAt(String value, String key) {
        return end(str(value), key, true);
    }

    public Query endAt(String value) {
        return endAt(value, null);
    }

    public Query endBefore(String value, String key) {
        return end(str(value), key, false);
    }

    public Query equalTo(String value, String key) {
        return start(str(value), key, true).end(str(value), key, true);
    }

    public Query equalTo(String value) {
        return equalTo(value, null);
    }

    public Query equalTo(double value) {
        return start(new JsonPrimitive(value), null, true).end(new JsonPrimitive(value), null, true);
    }

    public Query equalTo(boolean value) {
        return start(new JsonPrimitive(value), null, true).end(new JsonPrimitive(value), null, true);
    }

    private static JsonElement str(String v) {
        return v == null ? null : new JsonPrimitive(v);
    }

    /**
     * A second start or end bound silently replaces the first, where the real client throws on a
     * repeated startAt, endAt or equalTo.
     */
    private Query start(JsonElement v, String key, boolean inclusive) {
        return new Query(repo, path, order, true, v, key, inclusive, hasEnd, endValue, endKey, endInclusive, limit, fromLast);
    }

    private Query end(JsonElement v, String key, boolean inclusive) {
        return new Query(repo, path, order, hasStart, startValue, startKey, startInclusive, true, v, key, inclusive, limit, fromLast);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        repo.listen(this, listener);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        repo.listenOnce(this, listener);
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        repo.listen(this, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        repo.unlisten(this, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        repo.unlisten(this, listener);
    }

    /** Reads the current value from the server (or the local tree when no server is set). */
    public Task<DataSnapshot> get() {
        return repo.read(this);
    }

    boolean isDefault() {
        return order == null && !hasStart && !hasEnd && limit == 0;
    }

    /** The matching children of node, in this query's order (or node itself for a plain location). */
    JsonElement view(JsonElement node) {
        if (isDefault() || node == null || !node.isJsonObject()) return node;
        List<Map.Entry<String, JsonElement>> rows = new ArrayList<>(node.getAsJsonObject().entrySet());
        rows.sort((a, b) -> {
            int c = Tree.compareValues(index(a), index(b));
            return c != 0 ? c : Tree.KEY_ORDER.compare(a.getKey(), b.getKey());
        });
        rows.removeIf(r -> (hasStart && bound(r, startValue, startKey) < (startInclusive ? 0 : 1))
                || (hasEnd && bound(r, endValue, endKey) > (endInclusive ? 0 : -1)));
        if (limit > 0 && rows.size() > limit) rows = fromLast ? rows.subList(rows.size() - limit, rows.size()) : rows.subList(0, limit);
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> r : rows) out.add(r.getKey(), r.getValue());
        return out;
    }

    private JsonElement index(Map.Entry<String, JsonElement> row) {
        if (order == null) return null;
        if (order.equals("$key")) return new JsonPrimitive(row.getKey());
        if (order.equals("$value")) return row.getValue();
        return Tree.get(row.getValue(), Tree.split(order));
    }

    /** Compares a row with a bound: first by the ordered value, then (if the bound names one) by key. */
    private int bound(Map.Entry<String, JsonElement> row, JsonElement value, String key) {
        int c = "$key".equals(order) ? Tree.KEY_ORDER.compare(row.getKey(), value == null ? "" : value.getAsString())
                : Tree.compareValues(index(row), value);
        if (c != 0 || key == null) return c;
        return Tree.KEY_ORDER.compare(row.getKey(), key);
    }

    boolean sameSpec(Query q) {
        return path.equals(q.path) && Objects.equals(order, q.order) && hasStart == q.hasStart && hasEnd == q.hasEnd
                && Objects.equals(startValue, q.startValue) && Objects.equals(endValue, q.endValue)
                && Objects.equals(startKey, q.startKey) && Objects.equals(endKey, q.endKey)
                && startInclusive == q.startInclusive && endInclusive == q.endInclusive
                && limit == q.limit && fromLast == q.fromLast;
    }
}
