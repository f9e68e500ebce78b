// Stand-in for the Firebase Realtime Database client, which is not served here. It keeps the
// members the app calls (FirebaseDatabase, DatabaseReference, Query, DataSnapshot, the listeners,
// ServerValue, DatabaseError, DatabaseException, GenericTypeIndicator) over ONE tree that the
// backend stand-in (stubs/server, RealtimeTree) keeps: writes go to it over HTTP and every client
// follows its change feed, so a write by the app or by the server reaches every listener. The
// server's address is the system property turnip.backend.url; without it the tree is local to
// this process. Listeners are called on the main thread, as in the real client.
package com.google.firebase.database;

import java.util.Objects;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    private final Repo repo;

    private FirebaseDatabase(String url) {
        repo = new Repo(url);
    }

    /** The database of the server that turnip.backend.url names (a new one when the setting changes). */
    public static synchronized FirebaseDatabase getInstance() {
        String url = System.getProperty("turnip.backend.url");
        if (instance == null || !Objects.equals(instance.repo.server, url)) {
            if (instance != null) instance.repo.close();
            instance = new FirebaseDatabase(url);
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(repo, java.util.List.of());
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }
}
