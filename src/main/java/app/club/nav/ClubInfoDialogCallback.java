/*
 * When a report is submitted, opens a new ClubInfoDialogFragment as a child dialog of the held
 * ClubDetailsFragment, reusing that fragment's tag.
 */
package app.club.nav;

import com.dravaro.ui.club.ClubDetailsFragment;

import ui.ClubInfoDialogFragment;
import ui.ReportSheet;

public final class ClubInfoDialogCallback implements ReportSheet.ReportListener {
    public final ClubDetailsFragment fragment;

    public ClubInfoDialogCallback(ClubDetailsFragment clubDetailsFragment) {
        this.fragment = clubDetailsFragment;
    }

    @Override
    public final void onReportSubmitted() {
        // Reading this static field first makes sure the dialog class is initialized before it is
        // constructed.
        int initTrigger = ClubInfoDialogFragment.INIT_TRIGGER;
        ClubInfoDialogFragment clubInfoDialogFragment = new ClubInfoDialogFragment();
        ClubDetailsFragment clubDetailsFragment = this.fragment;
        clubInfoDialogFragment.show(clubDetailsFragment.getChildFragmentManager(), clubDetailsFragment.getTag());
    }
}
