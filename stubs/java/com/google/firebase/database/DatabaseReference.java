// Stand-in for the Firebase Realtime Database client (not served here): see FirebaseDatabase.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

/** A location in the shared tree: read it through Query, write it here. */
public class DatabaseReference extends Query {
    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }

    DatabaseReference(Repo repo, List<String> path) {
        super(repo, path);
    }

    public DatabaseReference child(String pathString) {
        if (pathString == null) throw new NullPointerException("Can't pass null for argument 'pathString' in child()");
        return new DatabaseReference(repo, Tree.append(path, Tree.split(pathString)));
    }

    /** A child with a new key that sorts after every key pushed before it. */
    public DatabaseReference push() {
        return child(Tree.pushId());
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    public DatabaseReference getParent() {
        return path.isEmpty() ? null : new DatabaseReference(repo, path.subList(0, path.size() - 1));
    }

    public DatabaseReference getRoot() {
        return new DatabaseReference(repo, List.of());
    }

    public Task<Void> setValue(Object value) {
        return repo.write(this, Tree.toJson(value), null, null);
    }

    public void setValue(Object value, CompletionListener listener) {
        repo.write(this, Tree.toJson(value), null, listener);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    /** Writes each relative path of the map; the other children stay. */
    public Task<Void> updateChildren(Map<String, Object> update) {
        JsonObject values = new JsonObject();
        for (Map.Entry<String, Object> e : update.entrySet()) values.add(e.getKey(), Tree.toJson(e.getValue()));
        return repo.write(this, null, values, null);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DatabaseReference && ((DatabaseReference) o).repo == repo && ((DatabaseReference) o).path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        return repo.url() + Tree.join(path);
    }
}
