package app.zap2;

import com.dravaro.ui.zap.home.HomeAllZapListFragment;

import org.jetbrains.annotations.NotNull;

public final class HomeZapLauncher implements ZapListListener {
    @NotNull
    @Override
    public final void onRefresh() {
        // Only reads the fragment's static field; the value is not used.
        String deepLinkClubId = HomeAllZapListFragment.Companion.getPendingInviteCode();
    }


}
