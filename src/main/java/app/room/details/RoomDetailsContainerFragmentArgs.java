/*
 * Holds the six navigation arguments of the room details screen in a map keyed by string, and
 * rebuilds them from a Bundle. fromBundle reads each key in a fixed order and stores it in
 * arguments. It stops with IllegalArgumentException at the first key that is missing, or, for the
 * five strings, null. The getters cast straight out of the shared map, and equals, hashCode and
 * toString all read through those getters, so they see whatever the map holds at the time of the
 * call. The no-argument constructor leaves the map empty.
 */
package app.room.details;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

/**
 * Navigation arguments for {@link RoomDetailsContainerFragment}.
 * 
 * <p>Contains parameters passed to the fragment, such as room ID, channel name, channel key, thumbnail, 
 * whether it is a newly created room, and the associated club ID.
 */
public final class RoomDetailsContainerFragmentArgs implements NavArgs {
    /**
     * Keyed by the exact Bundle key names; values are String for five keys and Boolean for
     * isNewelyCreatedRoom. The field is public and mutable, so anything put here later is seen by
     * the getters, equals and hashCode.
     */
    public final HashMap arguments;
    
    /**
     * Creates an empty set of navigation arguments.
     */
    @SuppressWarnings("unchecked")
    public RoomDetailsContainerFragmentArgs() {
        // Left empty; only fromBundle fills it, so an instance made directly returns null from
        // every string getter.
        arguments = new HashMap();
    }
    
    /**
     * Static method to create a RoomDetailsContainerFragmentArgs instance from a Bundle.
     * 
     * @param bundle Bundle containing navigation arguments.
     * @return RoomDetailsContainerFragmentArgs instance.
     * @throws IllegalArgumentException if required arguments are missing or invalid.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public static RoomDetailsContainerFragmentArgs fromBundle(@NonNull Bundle bundle) {
        RoomDetailsContainerFragmentArgs args = new RoomDetailsContainerFragmentArgs();
        // Set before any read so the Bundle unparcels its contents with this class's loader.
        bundle.setClassLoader(RoomDetailsContainerFragmentArgs.class.getClassLoader());
        // Every key is required: an absent key fails at once instead of falling back to a default.
        // The checks run in this order, so with both roomID and clubId missing the message names
        // roomID.
        if (bundle.containsKey("roomID")) {
            String roomID = bundle.getString("roomID");
            // getString can return null even when the key exists, for example when the stored
            // value is null or not a String, so presence alone is not enough.
            if (roomID == null) {
                throw new IllegalArgumentException("Argument \"roomID\" is marked as non-null but was passed a null value.");
            }
            args.arguments.put("roomID", roomID);
        } else {
            throw new IllegalArgumentException("Required argument \"roomID\" is missing and does not have an android:defaultValue");
        }
        if (bundle.containsKey("channelName")) {
            String channelName = bundle.getString("channelName");
            if (channelName == null) {
                throw new IllegalArgumentException("Argument \"channelName\" is marked as non-null but was passed a null value.");
            }
            args.arguments.put("channelName", channelName);
        } else {
            throw new IllegalArgumentException("Required argument \"channelName\" is missing and does not have an android:defaultValue");
        }
        if (bundle.containsKey("channelKey")) {
            String channelKey = bundle.getString("channelKey");
            if (channelKey == null) {
                throw new IllegalArgumentException("Argument \"channelKey\" is marked as non-null but was passed a null value.");
            }
            args.arguments.put("channelKey", channelKey);
        } else {
            throw new IllegalArgumentException("Required argument \"channelKey\" is missing and does not have an android:defaultValue");
        }
        if (bundle.containsKey("thumbnail")) {
            String thumbnail = bundle.getString("thumbnail");
            if (thumbnail == null) {
                throw new IllegalArgumentException("Argument \"thumbnail\" is marked as non-null but was passed a null value.");
            }
            args.arguments.put("thumbnail", thumbnail);
        } else {
            throw new IllegalArgumentException("Required argument \"thumbnail\" is missing and does not have an android:defaultValue");
        }
        if (bundle.containsKey("isNewelyCreatedRoom")) {
            // Only the presence check guards this key; getBoolean would return false for an absent
            // key, and the stored value here can never be null.
            args.arguments.put("isNewelyCreatedRoom", bundle.getBoolean("isNewelyCreatedRoom"));
        } else {
            throw new IllegalArgumentException("Required argument \"isNewelyCreatedRoom\" is missing and does not have an android:defaultValue");
        }
        if (bundle.containsKey("clubId")) {
            String clubId = bundle.getString("clubId");
            if (clubId == null) {
                throw new IllegalArgumentException("Argument \"clubId\" is marked as non-null but was passed a null value.");
            }
            args.arguments.put("clubId", clubId);
        } else {
            throw new IllegalArgumentException("Required argument \"clubId\" is missing and does not have an android:defaultValue");
        }
        // Reached only when all six keys passed their checks.
        return args;
    }
    
    /**
     * Get the room ID
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public String getRoomID() {
        return (String)this.arguments.get("roomID");
    }
    
    /**
     * Get the name of the channel.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public String getChannelName() {
        return (String)this.arguments.get("channelName");
    }
    
    /**
     * Getting the channel key.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public String getChannelKey() {
        return (String)this.arguments.get("channelKey");
    }
    
    /**
     * Getting room thumbnail.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public String getThumbnail() {
        return (String)this.arguments.get("thumbnail");
    }
    
    /**
     * Get whether the room was newly created.
     */
    @SuppressWarnings("unchecked")
    public boolean getIsNewelyCreatedRoom() {
        // Unboxes the stored Boolean, so calling this when the key is absent, as on an instance
        // from the no-argument constructor, throws NullPointerException.
        return ((Boolean)this.arguments.get("isNewelyCreatedRoom")).booleanValue();
    }
    
    /**
     * Get the Club ID associated with the room.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public String getClubId() {
        return (String)this.arguments.get("clubId");
    }
    
    /**
     * Compare two RoomDetailsContainerFragmentArgs objects.
     * 
     * <p>Returns true if all arguments match, false otherwise.
     */
    @SuppressWarnings("unchecked")
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || this.getClass() != o.getClass()) return false;
        RoomDetailsContainerFragmentArgs that = (RoomDetailsContainerFragmentArgs)o;
        // Each key is compared twice: first whether both maps hold it, then its value with a
        // null-safe equals. A key absent on one side and present with null on the other therefore
        // still counts as different.
        if (this.arguments.containsKey("roomID") != that.arguments.containsKey("roomID")) return false;
        if (this.getRoomID() != null ? !this.getRoomID().equals(that.getRoomID()) : that.getRoomID() != null) return false;
        if (this.arguments.containsKey("channelName") != that.arguments.containsKey("channelName")) return false;
        if (this.getChannelName() != null ? !this.getChannelName().equals(that.getChannelName()) : that.getChannelName() != null) return false;
        if (this.arguments.containsKey("channelKey") != that.arguments.containsKey("channelKey")) return false;
        if (this.getChannelKey() != null ? !this.getChannelKey().equals(that.getChannelKey()) : that.getChannelKey() != null) return false;
        if (this.arguments.containsKey("thumbnail") != that.arguments.containsKey("thumbnail")) return false;
        if (this.getThumbnail() != null ? !this.getThumbnail().equals(that.getThumbnail()) : that.getThumbnail() != null) return false;
        if (this.arguments.containsKey("isNewelyCreatedRoom") != that.arguments.containsKey("isNewelyCreatedRoom")) return false;
        // Because the getter unboxes, both instances need this key; if neither has it, the
        // presence check passes and this comparison throws.
        if (this.getIsNewelyCreatedRoom() != that.getIsNewelyCreatedRoom()) return false;
        if (this.arguments.containsKey("clubId") != that.arguments.containsKey("clubId")) return false;
        return this.getClubId() != null ? this.getClubId().equals(that.getClubId()) : that.getClubId() == null;
    }
    
    /**
     * Calculate the hash code for this class.
     * 
     * <p>Based on the room ID, channel name, channel key, thumbnail, newly created room, and club ID.
     */
    public int hashCode() {
        // Starts at 31 plus the first field's hash, then folds in each later field as 31 * result
        // + field, with null counting as 0 and the flag as 1 or 0; int overflow wraps silently.
        // Example: with every string null and the flag false, result goes 31, 961, 29791, 923521,
        // 28629151, then 887503681.
        int result = 31 + (this.getRoomID() != null ? this.getRoomID().hashCode() : 0);
        result = 31 * result + (this.getChannelName() != null ? this.getChannelName().hashCode() : 0);
        result = 31 * result + (this.getChannelKey() != null ? this.getChannelKey().hashCode() : 0);
        result = 31 * result + (this.getThumbnail() != null ? this.getThumbnail().hashCode() : 0);
        result = 31 * result + (this.getIsNewelyCreatedRoom() ? 1 : 0);
        result = 31 * result + (this.getClubId() != null ? this.getClubId().hashCode() : 0);
        return result;
    }
    
    /**
     * Convert the arguments object to a String for debugging.
     */
    @Override
    public String toString() {
        // Reads through the getters, so it also throws when isNewelyCreatedRoom is absent from the
        // map.
        return "RoomDetailsContainerFragmentArgs{"
                + "roomID=" + this.getRoomID()
                + ", channelName=" + this.getChannelName()
                + ", channelKey=" + this.getChannelKey()
                + ", thumbnail=" + this.getThumbnail()
                + ", isNewelyCreatedRoom=" + this.getIsNewelyCreatedRoom()
                + ", clubId=" + this.getClubId()
                + "}";
    }
}
