package app.home;

import android.view.View;

import gg.veldafen.android.ui.home.HomeActivity;
import gg.veldafen.android.ui.home.HomeActivityAdapter;

public final class HomeTabClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        // Only reads the activity's static tab field; the click has no other effect.
        HomeActivityAdapter.TabName tab = HomeActivity.Companion.getSelectedTab();
    }
}
