// Stand-in for the Firebase Realtime Database client (not served here): see FirebaseDatabase.
package com.google.firebase.database;

/** Subclass it anonymously to read a generic type: new GenericTypeIndicator<List<X>>() {}. */
public abstract class GenericTypeIndicator<T> {
}
