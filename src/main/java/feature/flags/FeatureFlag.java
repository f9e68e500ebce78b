/*
 * Pairs each flag constant with a fixed string key that getValue returns. The keys differ from the
 * constant names, so a lookup by string must use getValue, not name().
 */
package feature.flags;

import org.jetbrains.annotations.NotNull;

public enum FeatureFlag {

    FEATURE_DONATION("feature_donation"),
    FEATURE_CUSTOM_OVERLAY("feature_custom_overlay"),
    BOTTOMSHEET_PROFILE_ONBOARDING("bs_profile_club"),
    COACHMARK_PROFILE_ICON("coachmark_icon_profile"),
    COACHMARK_PROFILE_CLUB_SETTINGS("coachmark_icon_profile_settings");

    @NotNull
    private final String value;

    FeatureFlag(String value) {
        this.value = value;
    }

    @NotNull
    public String getValue() {
        return value;
    }
}
