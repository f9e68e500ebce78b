/*
 * A click listener that only reads one static field, chosen by kind, from a fragment class; the
 * clicked view is ignored.
 */
package app.club.nav;

import android.view.View;

import app.viewmodel.SyncContactListFragment;

import com.dravaro.ui.club.ClubDetailsFragment;

public final class ClassInitClickListener implements View.OnClickListener {
    /**
     * 0 selects ClubDetailsFragment; every other value, negatives included, selects
     * SyncContactListFragment.
     */
    public final int kind;

    public ClassInitClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        // Both branches only read a static field, which forces the class to be initialized.
        switch (kind) {
            case 0: {
                int initTrigger = ClubDetailsFragment.INIT_TRIGGER;
                return;
            }
            default: {
                int initTrigger = SyncContactListFragment.defaultCode;
                return;
            }
        }
    }
}
