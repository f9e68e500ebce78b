/*
 * Keeps a ClubDetailsFragment's tab highlight and create buttons in step with the page selected in
 * a ViewPager2.
 */
package app.club.nav;

import androidx.viewpager2.widget.ViewPager2;

import com.dravaro.ui.club.ClubDetailsFragment;

public final class ClubPageChangeListener extends ViewPager2.OnPageChangeCallback {
    public final ClubDetailsFragment fragment;

    public ClubPageChangeListener(ClubDetailsFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onPageSelected(int position) {
        ClubDetailsFragment clubDetailsFragment = this.fragment;
        // Pages 0 to 3 each call highlightTab and then updateCreateButtons with the same index.
        // For example, selecting page 2 calls both with 2. Any other position, such as 4 or -1,
        // changes nothing.
        if (position != 0) {
            if (position != 1) {
                if (position != 2) {
                    if (position == 3) {
                        clubDetailsFragment.highlightTab(3);
                        clubDetailsFragment.updateCreateButtons(3);
                        return;
                    }
                    return;
                }
                clubDetailsFragment.highlightTab(2);
                clubDetailsFragment.updateCreateButtons(2);
                return;
            }
            clubDetailsFragment.highlightTab(1);
            clubDetailsFragment.updateCreateButtons(1);
            return;
        }
        clubDetailsFragment.highlightTab(0);
        clubDetailsFragment.updateCreateButtons(0);
    }
}
