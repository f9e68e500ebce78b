// Stand-in for Firebase Authentication, which is not served here. It keeps the members the app
// calls: signInWithCustomToken (with the firebaseToken that the backend hands out at sign-in) and
// the current user. A custom token that is a JWT names the user in its "uid" claim (no signature
// is checked); any other non-empty token stands for the user itself.
package com.google.firebase.auth;

import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private volatile FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** The signed-in user, or null. */
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithCustomToken(String token) {
        if (token == null || token.isEmpty()) throw new IllegalArgumentException("Given String is empty or null");
        String uid = uidOf(token);
        FirebaseUser user = new FirebaseUser(uid == null ? token : uid);
        currentUser = user;
        return Tasks.forResult(() -> user);
    }

    public void signOut() {
        currentUser = null;
    }

    private static String uidOf(String token) {
        String[] parts = token.split("\\.");
        if (parts.length != 3) return null;
        try {
            byte[] payload = Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            JsonObject claims = JsonParser.parseString(new String(payload, StandardCharsets.UTF_8)).getAsJsonObject();
            JsonElement uid = claims.get("uid");
            return uid == null || !uid.isJsonPrimitive() || uid.getAsString().isEmpty() ? null : uid.getAsString();
        } catch (RuntimeException e) {
            return null;
        }
    }
}
