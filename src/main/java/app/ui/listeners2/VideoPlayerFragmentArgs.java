/*
 * Navigation arguments for a video player screen. They hold one required RoomChatMessage under the
 * key "roomChatMessage" in the arguments map. fromBundle builds an instance from a Bundle and
 * rejects a missing key, a null value or a type that cannot be stored. The getter, equals,
 * hashCode and toString all read that same map entry back.
 */
package app.ui.listeners2;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import androidx.navigation.NavArgs;

import gg.veldafen.chat.ui.data.RoomChatMessage;

import java.io.Serializable;
import java.util.HashMap;

public final class VideoPlayerFragmentArgs implements NavArgs {
    public final HashMap arguments = new HashMap();

    @NonNull
    public static VideoPlayerFragmentArgs fromBundle(@NonNull Bundle bundle) {
        VideoPlayerFragmentArgs videoPlayerFragmentArgs = new VideoPlayerFragmentArgs();
        // The bundle needs this class loader so that the stored Parcelable or Serializable message
        // can be rebuilt as a RoomChatMessage.
        bundle.setClassLoader(VideoPlayerFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("roomChatMessage")) {
            // This check looks at the class rather than the value, so it gives the same answer on
            // every call.
            if (Parcelable.class.isAssignableFrom(RoomChatMessage.class) || Serializable.class.isAssignableFrom(RoomChatMessage.class)) {
                RoomChatMessage roomChatMessage = (RoomChatMessage) bundle.get("roomChatMessage");
                if (roomChatMessage == null) {
                    throw new IllegalArgumentException("Argument \"roomChatMessage\" is marked as non-null but was passed a null value.");
                }
                videoPlayerFragmentArgs.arguments.put("roomChatMessage", roomChatMessage);
            } else {
                throw new UnsupportedOperationException(RoomChatMessage.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
        } else {
            throw new IllegalArgumentException("Required argument \"roomChatMessage\" is missing and does not have an android:defaultValue");
        }
        return videoPlayerFragmentArgs;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || VideoPlayerFragmentArgs.class != object.getClass()) {
            return false;
        }
        VideoPlayerFragmentArgs videoPlayerFragmentArgs = (VideoPlayerFragmentArgs) object;
        // Key presence is compared first, so an instance holding the message never equals an empty
        // one made with the constructor.
        if (this.arguments.containsKey("roomChatMessage") != videoPlayerFragmentArgs.arguments.containsKey("roomChatMessage")) {
            return false;
        }
        return getRoomChatMessage() == null ? videoPlayerFragmentArgs.getRoomChatMessage() == null : getRoomChatMessage().equals(videoPlayerFragmentArgs.getRoomChatMessage());
    }

    @NonNull
    public RoomChatMessage getRoomChatMessage() {
        return (RoomChatMessage) this.arguments.get("roomChatMessage");
    }

    @Override
    public int hashCode() {
        // With no message the hash is 31; otherwise it is 31 plus the message's hash, matching
        // equals, which compares messages with equals.
        return 31 + (getRoomChatMessage() != null ? getRoomChatMessage().hashCode() : 0);
    }

    @Override
    public String toString() {
        return "VideoPlayerFragmentArgs{roomChatMessage=" + getRoomChatMessage() + "}";
    }
}
