/*
 * Navigation arguments holding one required string, feedTagId, read from a Bundle. fromBundle
 * builds a filled instance by storing the string in a map under the key "feedTagId". getFeedTagId,
 * equals, hashCode and toString all read the value back from that map. The no-arg constructor
 * leaves the map empty, so the getter then yields null and toString prints feedTagId=null.
 */
package app.ui.handlers;

import android.os.Bundle;

import androidx.annotation.NonNull;

import java.util.HashMap;

import androidx.navigation.NavArgs;

public final class CollegePageFragmentArgs implements NavArgs {

    /**
     * Holds the argument under the key "feedTagId"; the map is raw typed, so getFeedTagId casts
     * the value back to String.
     */
    public final HashMap feedTagId;

    public CollegePageFragmentArgs() {
        this.feedTagId = new HashMap();
    }

    @NonNull
    public static CollegePageFragmentArgs fromBundle(@NonNull final Bundle bundle) {
        final CollegePageFragmentArgs __result = new CollegePageFragmentArgs();
        bundle.setClassLoader(CollegePageFragmentArgs.class.getClassLoader());
        // A missing key and a null value both end in IllegalArgumentException, so an instance
        // returned from here always carries a non-null tag.
        if(bundle.containsKey("feedTagId")) {
            final String feedTagId;
            feedTagId = bundle.getString("feedTagId");
            if(feedTagId == null) {
                throw new IllegalArgumentException("Argument \"feedTagId\" is marked as non-null but was passed a null value.");
            }

            __result.feedTagId.put("feedTagId", feedTagId);
        }
        else {
            throw new IllegalArgumentException("Required argument \"feedTagId\" is missing and does not have an android:defaultValue");
        }

        return __result;
    }

    @Override
    public final boolean equals(final Object other) {
        if(this == other) {
            return true;
        }

        if(other != null && this.getClass() == other.getClass()) {
            final CollegePageFragmentArgs otherCollegePageFragmentArgs = (CollegePageFragmentArgs) other;
            // Instances differ if only one of them holds the key; otherwise the stored strings are
            // compared, with two nulls counting as equal.
            if (this.feedTagId.containsKey("feedTagId") != otherCollegePageFragmentArgs.feedTagId.containsKey("feedTagId")) {
                return false;
            } else {
                if (this.getFeedTagId() != null ? !this.getFeedTagId().equals(otherCollegePageFragmentArgs.getFeedTagId()) : otherCollegePageFragmentArgs.getFeedTagId() != null) {
                    return false;
                }

                return true;
            }
        }

        return false;
    }

    @Override
    public final String toString() {
        return "CollegePageFragmentArgs{feedTagId=" + this.getFeedTagId() + "}";
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public final String getFeedTagId() {
        return (String) this.feedTagId.get("feedTagId");
    }

    @Override
    public final int hashCode() {
        final int intResult = 0;
        final String feedTagId = this.getFeedTagId();
        int result = 31;
        final int feedTagIdHash;
        if(feedTagId != null) {
            feedTagIdHash = this.getFeedTagId().hashCode();
        }
        else {
            feedTagIdHash = intResult;
        }
        // Starts from 31 and adds the tag's hash, or 0 when there is none: an empty instance
        // hashes to 31, and one with tag "a" hashes to 31 + 97 = 128.
        return result + feedTagIdHash;
    }
}
