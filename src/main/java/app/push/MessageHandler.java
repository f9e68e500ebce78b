/*
 * Single-method handler contract that receives an Activity together with a MultiCallback and a
 * SnapshotCompleteListener to act on.
 */
package app.push;

import android.app.Activity;

import app.dispatch3.MultiCallback;

import com.google.firebase.messaging.SnapshotCompleteListener;

import org.jetbrains.annotations.NotNull;

public interface MessageHandler {

    void handleMessage(@NotNull Activity activity, @NotNull MultiCallback callback, @NotNull SnapshotCompleteListener action);
}
