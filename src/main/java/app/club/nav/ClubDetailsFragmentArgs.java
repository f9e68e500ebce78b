/*
 * Rebuilds three string arguments for the club details screen from a Bundle and keeps them in a
 * public map. The getters, equals, hashCode and toString all read from that map. clubId must be
 * present and non-null. The two referrer values fall back to an empty string when absent, but are
 * rejected when present with a null value.
 */
package app.club.nav;

import android.os.Bundle;

import androidx.annotation.NonNull;

import java.util.HashMap;

import androidx.navigation.NavArgs;

public final class ClubDetailsFragmentArgs implements NavArgs {
    /**
     * Holds the three strings by name. It is public and mutable, and every other method here reads
     * it.
     */
    public final HashMap arguments = new HashMap();

    @NonNull
    public static ClubDetailsFragmentArgs fromBundle(@NonNull Bundle bundle) {
        ClubDetailsFragmentArgs clubDetailsFragmentArgs = new ClubDetailsFragmentArgs();
        bundle.setClassLoader(ClubDetailsFragmentArgs.class.getClassLoader());
        // Example: a bundle holding only clubId "c1" yields clubId "c1" and both referrers as
        // empty strings. A bundle with no clubId throws at once, and the referrer keys are never
        // checked.
        if (bundle.containsKey("clubId")) {
            String string = bundle.getString("clubId");
            if (string != null) {
                clubDetailsFragmentArgs.arguments.put("clubId", string);
            } else {
                throw new IllegalArgumentException("Argument \"clubId\" is marked as non-null but was passed a null value.");
            }
        } else {
            throw new IllegalArgumentException("Required argument \"clubId\" is missing and does not have an android:defaultValue");
        }
        // A referrer key that is present but holds null throws rather than falling back to the
        // default.
        if (bundle.containsKey("referrerPageType")) {
            String string2 = bundle.getString("referrerPageType");
            if (string2 != null) {
                clubDetailsFragmentArgs.arguments.put("referrerPageType", string2);
            } else {
                throw new IllegalArgumentException("Argument \"referrerPageType\" is marked as non-null but was passed a null value.");
            }
        } else {
            clubDetailsFragmentArgs.arguments.put("referrerPageType", "");
        }
        if (bundle.containsKey("referrerZapId")) {
            String string3 = bundle.getString("referrerZapId");
            if (string3 != null) {
                clubDetailsFragmentArgs.arguments.put("referrerZapId", string3);
            } else {
                throw new IllegalArgumentException("Argument \"referrerZapId\" is marked as non-null but was passed a null value.");
            }
        } else {
            clubDetailsFragmentArgs.arguments.put("referrerZapId", "");
        }
        return clubDetailsFragmentArgs;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj != null && ClubDetailsFragmentArgs.class == obj.getClass()) {
            ClubDetailsFragmentArgs clubDetailsFragmentArgs = (ClubDetailsFragmentArgs) obj;
            // Each argument must match both in key presence and in value, with two nulls counting
            // as equal. The first mismatch returns false.
            if (this.arguments.containsKey("clubId") != clubDetailsFragmentArgs.arguments.containsKey("clubId")) {
                return false;
            }
            if (getClubId() == null ? clubDetailsFragmentArgs.getClubId() != null : !getClubId().equals(clubDetailsFragmentArgs.getClubId())) {
                return false;
            }
            if (this.arguments.containsKey("referrerPageType") != clubDetailsFragmentArgs.arguments.containsKey("referrerPageType")) {
                return false;
            }
            if (getReferrerPageType() == null ? clubDetailsFragmentArgs.getReferrerPageType() != null : !getReferrerPageType().equals(clubDetailsFragmentArgs.getReferrerPageType())) {
                return false;
            }
            if (this.arguments.containsKey("referrerZapId") != clubDetailsFragmentArgs.arguments.containsKey("referrerZapId")) {
                return false;
            }
            if (getReferrerZapId() == null ? clubDetailsFragmentArgs.getReferrerZapId() == null : getReferrerZapId().equals(clubDetailsFragmentArgs.getReferrerZapId())) {
                return true;
            }
            return false;
        }
        return false;
    }

    @NonNull
    public final String getClubId() {
        return (String) this.arguments.get("clubId");
    }

    @NonNull
    public final String getReferrerPageType() {
        return (String) this.arguments.get("referrerPageType");
    }

    @NonNull
    public final String getReferrerZapId() {
        return (String) this.arguments.get("referrerZapId");
    }

    @Override
    public final int hashCode() {
        int fieldHash;
        // Computes ((31 + clubId hash) * 31 + pageType hash) * 31 + zapId hash, with 0 for any
        // null. Example: an instance made with the no-argument constructor has an empty map, so it
        // gives (31 + 0) * 31 = 961, then (961 + 0) * 31 = 29791, then 29791 + 0 = 29791.
        int hashCode = 31;
        int zapIdHash = 0;
        if (getClubId() != null) {
            fieldHash = getClubId().hashCode();
        } else {
            fieldHash = 0;
        }
        int afterClubId = (hashCode + fieldHash) * 31;
        if (getReferrerPageType() != null) {
            fieldHash = getReferrerPageType().hashCode();
        } else {
            fieldHash = 0;
        }
        int afterPageType = (afterClubId + fieldHash) * 31;
        if (getReferrerZapId() != null) {
            zapIdHash = getReferrerZapId().hashCode();
        }
        return afterPageType + zapIdHash;
    }

    @Override
    public final String toString() {
        return "ClubDetailsFragmentArgs{clubId=" + getClubId() + ", referrerPageType=" + getReferrerPageType() + ", referrerZapId=" + getReferrerZapId() + "}";
    }
}
