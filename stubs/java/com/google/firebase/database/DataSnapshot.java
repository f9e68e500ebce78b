// Stand-in for the Firebase Realtime Database client (not served here): see FirebaseDatabase.
package com.google.firebase.database;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/** An immutable copy of the data at a location (or of a query's result, children in query order). */
public class DataSnapshot {
    private final DatabaseReference ref;
    private final JsonElement node;
    /** True when the children are already in the query's order; else they are listed in key order. */
    private final boolean ordered;

    DataSnapshot(DatabaseReference ref, JsonElement node, boolean ordered) {
        this.ref = ref;
        this.node = node == null || node.isJsonNull() ? null : node;
        this.ordered = ordered;
    }

    public DatabaseReference getRef() {
        return ref;
    }

    public String getKey() {
        return ref.getKey();
    }

    public boolean exists() {
        return node != null;
    }

    public boolean hasChildren() {
        return node != null && node.isJsonObject() && node.getAsJsonObject().size() > 0;
    }

    public boolean hasChild(String path) {
        return child(path).exists();
    }

    public long getChildrenCount() {
        return node != null && node.isJsonObject() ? node.getAsJsonObject().size() : 0;
    }

    public DataSnapshot child(String path) {
        return new DataSnapshot(ref.child(path), Tree.get(node, Tree.split(path)), false);
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> out = new ArrayList<>();
        if (node == null || !node.isJsonObject()) return out;
        List<String> keys = new ArrayList<>(node.getAsJsonObject().keySet());
        if (!ordered) keys.sort(Tree.KEY_ORDER);
        for (String k : keys) out.add(new DataSnapshot(ref.child(k), node.getAsJsonObject().get(k), false));
        return out;
    }

    /** The data as plain values: String, Long, Double, Boolean, Map, List or null. */
    public Object getValue() {
        return Tree.plain(node);
    }

    public <T> T getValue(Class<T> type) {
        if (node == null) return null;
        try {
            return Tree.GSON.fromJson(node, type);
        } catch (JsonSyntaxException | IllegalStateException | NumberFormatException e) {
            throw new DatabaseException("Failed to convert value of type " + kind() + " to " + type.getName(), e);
        }
    }

    public <T> T getValue(GenericTypeIndicator<T> indicator) {
        if (node == null) return null;
        Type t = indicator.getClass().getGenericSuperclass();
        if (!(t instanceof ParameterizedType)) throw new DatabaseException("Not a direct subclass of GenericTypeIndicator: " + t);
        return Tree.GSON.fromJson(node, ((ParameterizedType) t).getActualTypeArguments()[0]);
    }

    private String kind() {
        return node.isJsonObject() ? "java.util.Map" : node.isJsonArray() ? "java.util.List" : "java.lang.String";
    }

    JsonElement node() {
        return node;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + getKey() + ", value = " + node + " }";
    }
}
