// Stand-in for the Firebase Realtime Database client (not served here): see FirebaseDatabase.
// The client side of the shared tree: a copy of the server's tree kept current by its change feed
// (GET /rtdb/changes, a long poll), writes sent as POST /rtdb/set and /rtdb/update, and the
// registered listeners, each told what changed in its query after every applied change.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * The tree copy is refreshed over plain HTTP: one GET of the whole tree, then repeated long polls
 * for changes. The real client holds one persistent connection instead. With no server configured,
 * the tree exists only in memory and writes are applied to it directly.
 */
final class Repo {
    private static final class Registration {
        final Query query;
        final Object listener;
        final boolean once;
        boolean fired;
        JsonElement last;
        Map<String, JsonElement> children = new LinkedHashMap<>();

        Registration(Query query, Object listener, boolean once) {
            this.query = query;
            this.listener = listener;
            this.once = once;
        }
    }

    final String server;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final ExecutorService io = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "rtdb-io");
        t.setDaemon(true);
        return t;
    });
    // touched on the main thread only
    private final JsonObject tree = new JsonObject();
    private final List<Registration> registrations = new ArrayList<>();
    private boolean ready;
    private volatile boolean closed;

    Repo(String server) {
        this.server = server;
        if (server == null) {
            ready = true;
            return;
        }
        Thread follower = new Thread(this::follow, "rtdb-follow");
        follower.setDaemon(true);
        follower.start();
    }

    String url() {
        return server == null ? "local:" : server + "/rtdb";
    }

    void close() {
        closed = true;
        io.shutdownNow();
    }

    /** Follows the server's change feed until closed; an unreachable server is asked again shortly. */
    private void follow() {
        long since = -1;
        while (!closed) {
            try {
                JsonObject r = since < 0 ? http("GET", "/rtdb/tree", null, 10_000)
                        : http("GET", "/rtdb/changes?since=" + since, null, 60_000);
                since = r.get("v").getAsLong();
                if (r.has("tree")) {
                    JsonElement whole = r.get("tree");
                    main.post(() -> reset(whole));
                } else if (r.getAsJsonArray("changes").size() > 0) {
                    JsonArray changes = r.getAsJsonArray("changes");
                    main.post(() -> apply(changes));
                }
            } catch (IOException | RuntimeException e) {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException ie) {
                    return;
                }
            }
        }
    }

    private void reset(JsonElement whole) {
        Tree.set(tree, List.of(), whole);
        ready = true;
        dispatch(null);
    }

    private void apply(JsonArray changes) {
        List<List<String>> paths = new ArrayList<>();
        for (JsonElement c : changes) {
            List<String> path = Tree.split(c.getAsJsonObject().get("path").getAsString());
            Tree.set(tree, path, c.getAsJsonObject().get("value"));
            paths.add(path);
        }
        dispatch(paths);
    }

    /** Tells each listener whose location overlaps a changed path (all when paths is null). */
    private void dispatch(List<List<String>> paths) {
        if (!ready) return;
        for (Registration r : new ArrayList<>(registrations)) {
            if (paths == null || overlaps(r.query.path, paths)) evaluate(r);
        }
    }

    private static boolean overlaps(List<String> path, List<List<String>> changed) {
        for (List<String> c : changed) {
            int n = Math.min(path.size(), c.size());
            if (path.subList(0, n).equals(c.subList(0, n))) return true;
        }
        return false;
    }

    private void evaluate(Registration r) {
        if (!registrations.contains(r)) return;
        JsonElement view = r.query.view(Tree.get(tree, r.query.path));
        view = view == null ? null : view.deepCopy();
        DatabaseReference ref = r.query.getRef();
        boolean ordered = !r.query.isDefault();
        // This stub never calls onCancelled. The real client calls it when the server refuses a
        // listener, for example for lack of permission.
        if (r.listener instanceof ValueEventListener) {
            if (r.fired && Objects.equals(r.last, view)) return;
            r.fired = true;
            r.last = view;
            if (r.once) registrations.remove(r);
            ((ValueEventListener) r.listener).onDataChange(new DataSnapshot(ref, view, ordered));
            return;
        }
        ChildEventListener l = (ChildEventListener) r.listener;
        Map<String, JsonElement> now = new LinkedHashMap<>();
        for (DataSnapshot c : new DataSnapshot(ref, view, ordered).getChildren()) now.put(c.getKey(), c.node());
        Map<String, JsonElement> before = r.children;
        r.children = now;
        for (Map.Entry<String, JsonElement> e : before.entrySet()) {
            if (!now.containsKey(e.getKey())) l.onChildRemoved(new DataSnapshot(ref.child(e.getKey()), e.getValue(), false));
        }
        String previous = null;
        for (Map.Entry<String, JsonElement> e : now.entrySet()) {
            JsonElement old = before.get(e.getKey());
            DataSnapshot s = new DataSnapshot(ref.child(e.getKey()), e.getValue(), false);
            if (old == null) l.onChildAdded(s, previous);
            else if (!old.equals(e.getValue())) l.onChildChanged(s, previous);
            previous = e.getKey();
        }
    }

    void listen(Query query, Object listener) {
        add(new Registration(query, listener, false));
    }

    void listenOnce(Query query, ValueEventListener listener) {
        add(new Registration(query, listener, true));
    }

    private void add(Registration r) {
        main.post(() -> {
            registrations.add(r);
            if (ready) evaluate(r);
        });
    }

    /** Removes the listener from this query, or from every query at the location for a plain location. */
    void unlisten(Query query, Object listener) {
        main.post(() -> registrations.removeIf(r -> r.listener == listener
                && (query.isDefault() ? r.query.path.equals(query.path) : r.query.sameSpec(query))));
    }

    Task<Void> write(DatabaseReference ref, JsonElement value, JsonObject children, DatabaseReference.CompletionListener listener) {
        TaskCompletionSource<Void> done = new TaskCompletionSource<>();
        Runnable local = () -> {
            long now = System.currentTimeMillis();
            Map<List<String>, JsonElement> writes = new LinkedHashMap<>();
            if (children == null) writes.put(ref.path, value);
            else for (Map.Entry<String, JsonElement> e : children.entrySet()) writes.put(Tree.append(ref.path, Tree.split(e.getKey())), e.getValue());
            for (Map.Entry<List<String>, JsonElement> w : writes.entrySet())
                Tree.set(tree, w.getKey(), Tree.resolve(Tree.get(tree, w.getKey()), w.getValue(), now));
            List<List<String>> paths = new ArrayList<>(writes.keySet());
            dispatch(paths);
            finish(done, listener, ref, null);
        };
        // With a server, listeners learn of this write only when the change feed returns it,
        // whereas the real client raises events for a local write at once. A failed request fails
        // the write here, whereas the real client keeps the write queued until it reconnects.
        Runnable remote = () -> {
            JsonObject body = new JsonObject();
            body.addProperty("path", Tree.join(ref.path));
            if (children == null) body.add("value", value);
            else body.add("values", children);
            try {
                http("POST", children == null ? "/rtdb/set" : "/rtdb/update", body, 10_000);
                finish(done, listener, ref, null);
            } catch (IOException | RuntimeException e) {
                finish(done, listener, ref, DatabaseError.fromException(e));
            }
        };
        run(server == null ? local : remote, server == null);
        return done.getTask();
    }

    private void finish(TaskCompletionSource<Void> done, DatabaseReference.CompletionListener listener, DatabaseReference ref, DatabaseError error) {
        if (error == null) done.setResult(null);
        else done.setException(error.toException());
        if (listener != null) main.post(() -> listener.onComplete(error, ref));
    }

    Task<DataSnapshot> read(Query query) {
        TaskCompletionSource<DataSnapshot> done = new TaskCompletionSource<>();
        boolean ordered = !query.isDefault();
        if (server == null) {
            run(() -> done.setResult(new DataSnapshot(query.getRef(), view(query, Tree.get(tree, query.path)), ordered)), true);
        } else {
            run(() -> {
                try {
                    JsonObject r = http("GET", "/rtdb/get?path=" + URLEncoder.encode(Tree.join(query.path), "UTF-8"), null, 10_000);
                    done.setResult(new DataSnapshot(query.getRef(), view(query, r.get("value")), ordered));
                } catch (IOException | RuntimeException e) {
                    done.setException(DatabaseError.fromException(e).toException());
                }
            }, false);
        }
        return done.getTask();
    }

    private static JsonElement view(Query query, JsonElement node) {
        JsonElement v = query.view(node);
        return v == null ? null : v.deepCopy();
    }

    private void run(Runnable task, boolean onMain) {
        if (onMain) {
            main.post(task);
            return;
        }
        try {
            io.execute(task);
        } catch (RejectedExecutionException e) {
            // this database was replaced (the server setting changed): the call is dropped
        }
    }

    private JsonObject http(String method, String path, JsonObject body, int timeoutMs) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server + path).openConnection();
        c.setRequestMethod(method);
        c.setConnectTimeout(5_000);
        c.setReadTimeout(timeoutMs);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream os = c.getOutputStream()) {
                os.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        int status = c.getResponseCode();
        try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
            String text = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
            if (status >= 400) throw new IOException("HTTP " + status + ": " + text);
            return JsonParser.parseString(text).getAsJsonObject();
        } finally {
            c.disconnect();
        }
    }
}
