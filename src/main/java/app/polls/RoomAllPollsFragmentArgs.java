/*
 * Rebuilds the room polls list screen's arguments, a club id, a room id and an admin flag, from a
 * navigation Bundle. fromBundle is the only code here that fills the arguments map. It checks the
 * keys in the order clubId, roomId, isAdmin and throws IllegalArgumentException at the first
 * missing key or null string. The getters, equals, hashCode and toString then read that map, so
 * their results follow whatever fromBundle stored.
 */
package app.polls;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.navigation.NavArgs;

import java.util.HashMap;

public final class RoomAllPollsFragmentArgs implements NavArgs {
    public final HashMap arguments = new HashMap();

    @NonNull
    public final String getClubId() {
        return (String)this.arguments.get("clubId");
    }

    public final boolean isAdmin() {
        // Unboxing needs the isAdmin entry to be present; fromBundle stores it before returning.
        return (Boolean)this.arguments.get("isAdmin");
    }

    @NonNull
    public final String getRoomId() {
        return (String)this.arguments.get("roomId");
    }

    @Override
    public final boolean equals(@Nullable Object object) {
        if (this == object) {
            return true;
        } else if (object != null && RoomAllPollsFragmentArgs.class == object.getClass()) {
            RoomAllPollsFragmentArgs that = (RoomAllPollsFragmentArgs)object;
            // Compares clubId, then roomId, then isAdmin, and stops at the first difference. A key
            // present on one side only makes the two unequal, and two null ids count as equal.
            if (this.arguments.containsKey("clubId") != that.arguments.containsKey("clubId")) {
                return false;
            } else {
                if (this.getClubId() != null) {
                    if (!this.getClubId().equals(that.getClubId())) {
                        return false;
                    }
                } else if (that.getClubId() != null) {
                    return false;
                }

                if (this.arguments.containsKey("roomId") != that.arguments.containsKey("roomId")) {
                    return false;
                } else {
                    if (this.getRoomId() != null) {
                        if (!this.getRoomId().equals(that.getRoomId())) {
                            return false;
                        }
                    } else if (that.getRoomId() != null) {
                        return false;
                    }

                    if (this.arguments.containsKey("isAdmin") != that.arguments.containsKey("isAdmin")) {
                        return false;
                    } else {
                        return this.isAdmin() == that.isAdmin();
                    }
                }
            }
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        int roomIdHash = 0;
        int clubIdHash;
        if (this.getClubId() != null) {
            clubIdHash = this.getClubId().hashCode();
        } else {
            clubIdHash = 0;
        }

        if (this.getRoomId() != null) {
            roomIdHash = this.getRoomId().hashCode();
        }

        // Hashes clubId, roomId and isAdmin in that order with multiplier 31 and 0 for null. For
        // clubId "a" (97), roomId "b" (98) and isAdmin false: 31 * (31 * (31 + 97) + 98) + 0 = 31
        // * 4066 = 126046.
        return (31 * (31 * (31 * 1 + clubIdHash) + roomIdHash) + (this.isAdmin() ? 1 : 0));
    }

    @Override
    public final String toString() {
        return "RoomAllPollsFragmentArgs{clubId=" + this.getClubId() + ", roomId=" + this.getRoomId() + ", isAdmin=" + this.isAdmin() + "}";
    }

    @NonNull
    public static RoomAllPollsFragmentArgs fromBundle(@NonNull Bundle bundle) {
        RoomAllPollsFragmentArgs result = new RoomAllPollsFragmentArgs();
        // Set before any read, so any unparcelling inside the Bundle uses this class's loader.
        bundle.setClassLoader(RoomAllPollsFragmentArgs.class.getClassLoader());
        String value;
        // An absent key and a present key holding a null string throw different messages, so the
        // message shows which case occurred.
        if (bundle.containsKey("clubId")) {
            value = bundle.getString("clubId");
            if (value == null) {
                throw new IllegalArgumentException("Argument \"clubId\" is marked as non-null but was passed a null value.");
            }

            result.arguments.put("clubId", value);
        } else {
            throw new IllegalArgumentException("Required argument \"clubId\" is missing and does not have an android:defaultValue");
        }

        if (bundle.containsKey("roomId")) {
            value = bundle.getString("roomId");
            if (value == null) {
                throw new IllegalArgumentException("Argument \"roomId\" is marked as non-null but was passed a null value.");
            }

            result.arguments.put("roomId", value);
        } else {
            throw new IllegalArgumentException("Required argument \"roomId\" is missing and does not have an android:defaultValue");
        }

        if (bundle.containsKey("isAdmin")) {
            // getBoolean returns false for an entry of the wrong type, so only a missing isAdmin
            // key fails. The instance is returned only when all three entries are stored.
            result.arguments.put("isAdmin", bundle.getBoolean("isAdmin"));
            return result;
        } else {
            throw new IllegalArgumentException("Required argument \"isAdmin\" is missing and does not have an android:defaultValue");
        }
    }
}
