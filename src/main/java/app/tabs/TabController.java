package app.tabs;

import android.view.View;

import androidx.fragment.app.Fragment;

import org.jetbrains.annotations.NotNull;

public interface TabController {

    void onStart();

    void onStop();

    void onReset();

    void onTabAttached(View container);

    void onTabDetached(View container);

    @NotNull
    Fragment getFirstTab();

    @NotNull
    Fragment getSecondTab();

    /** Called when a full-screen screen becomes visible; a controller that hides its tabs then overrides this. */
    default void handleOnFullScreenChangeToVisible() {
    }
}
