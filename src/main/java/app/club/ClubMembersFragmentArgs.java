/*
 * Navigation arguments for a club members screen, kept in a raw HashMap keyed by argument name.
 * fromBundle fills that map: it requires memberId, clubId, isOwner and showFollowing, and throws
 * IllegalArgumentException for a missing key or a null string. The typed getters cast the map
 * entries back to their types. equals, hashCode and toString all read through those getters, so
 * they see the same four values.
 */
package app.club;

import android.os.Bundle;

import androidx.annotation.NonNull;

import java.util.HashMap;

public final class ClubMembersFragmentArgs implements androidx.navigation.NavArgs {
    /**
     * Public and mutable. The boolean getters unbox whatever is stored, so reading isOwner or
     * showFollowing throws NullPointerException unless that key has been put, as fromBundle does.
     */
    public final HashMap arguments = new HashMap();

    @NonNull
    @SuppressWarnings("unchecked")
    public static ClubMembersFragmentArgs fromBundle(@NonNull Bundle bundle) {
        ClubMembersFragmentArgs __result = new ClubMembersFragmentArgs();
        // Sets the bundle's class loader to this class's loader before any value is read from it.
        bundle.setClassLoader(ClubMembersFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("memberId")) {
            String memberId;
            // containsKey only proves that the key exists, so a key mapped to null still reaches
            // the null check below and is rejected there.
            memberId = bundle.getString("memberId");
            if (memberId == null) {
                throw new IllegalArgumentException(
                        "Argument \"memberId\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("memberId", memberId);
        } else {
            throw new IllegalArgumentException(
                    "Required argument \"memberId\" is missing and does not have an android:defaultValue");
        }
        if (bundle.containsKey("clubId")) {
            String clubId;
            clubId = bundle.getString("clubId");
            if (clubId == null) {
                throw new IllegalArgumentException(
                        "Argument \"clubId\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("clubId", clubId);
        } else {
            throw new IllegalArgumentException(
                    "Required argument \"clubId\" is missing and does not have an android:defaultValue");
        }
        if (bundle.containsKey("isOwner")) {
            boolean isOwner;
            // A boolean cannot be null, so only the key's presence is checked; the value is boxed
            // when it is stored in the map.
            isOwner = bundle.getBoolean("isOwner");
            __result.arguments.put("isOwner", isOwner);
        } else {
            throw new IllegalArgumentException(
                    "Required argument \"isOwner\" is missing and does not have an android:defaultValue");
        }
        if (bundle.containsKey("showFollowing")) {
            boolean showFollowing;
            showFollowing = bundle.getBoolean("showFollowing");
            __result.arguments.put("showFollowing", showFollowing);
        } else {
            throw new IllegalArgumentException(
                    "Required argument \"showFollowing\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }

    @NonNull
    public String getMemberId() {
        return (String) arguments.get("memberId");
    }

    @NonNull
    public String getClubId() {
        return (String) arguments.get("clubId");
    }

    public boolean getIsOwner() {
        return (boolean) arguments.get("isOwner");
    }

    public boolean getShowFollowing() {
        return (boolean) arguments.get("showFollowing");
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        ClubMembersFragmentArgs that = (ClubMembersFragmentArgs) object;
        // Key presence is compared before the values, so an instance that lacks a key never equals
        // one that holds it.
        if (arguments.containsKey("memberId") != that.arguments.containsKey("memberId")) {
            return false;
        }
        if (getMemberId() != null ? !getMemberId().equals(that.getMemberId()) : that.getMemberId() != null) {
            return false;
        }
        if (arguments.containsKey("clubId") != that.arguments.containsKey("clubId")) {
            return false;
        }
        if (getClubId() != null ? !getClubId().equals(that.getClubId()) : that.getClubId() != null) {
            return false;
        }
        if (arguments.containsKey("isOwner") != that.arguments.containsKey("isOwner")) {
            return false;
        }
        if (getIsOwner() != that.getIsOwner()) {
            return false;
        }
        if (arguments.containsKey("showFollowing") != that.arguments.containsKey("showFollowing")) {
            return false;
        }
        if (getShowFollowing() != that.getShowFollowing()) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Uses the usual multiplier of 31, with a null string counting 0 and each boolean counting
        // 1 or 0. With both flags false the result is 31*31*(31*(31+h1)+h2), where h1 and h2 are
        // the two strings' hash codes.
        int result = 1;
        result = 31 * result + (getMemberId() != null ? getMemberId().hashCode() : 0);
        result = 31 * result + (getClubId() != null ? getClubId().hashCode() : 0);
        result = 31 * result + (getIsOwner() ? 1 : 0);
        result = 31 * result + (getShowFollowing() ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ClubMembersFragmentArgs{"
                + "memberId=" + getMemberId()
                + ", clubId=" + getClubId()
                + ", isOwner=" + getIsOwner()
                + ", showFollowing=" + getShowFollowing()
                + "}";
    }
}
