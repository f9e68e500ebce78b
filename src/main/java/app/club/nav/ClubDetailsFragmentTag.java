/*
 * Holds ClubDetailsFragment's fully qualified class name as a constant string.
 */
package app.club.nav;

import com.dravaro.ui.club.ClubDetailsFragment;

public final class ClubDetailsFragmentTag {
    public static final String CLASS_NAME = ClubDetailsFragment.class.getName();
}
