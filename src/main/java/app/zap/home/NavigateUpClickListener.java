/*
 * Click handler that asks the given fragment's NavController to navigate up each time the view is
 * clicked.
 */
package app.zap.home;

import android.view.View;

import androidx.navigation.fragment.NavHostFragment;

import com.dravaro.ui.zap.home.HomeAllBriraRioListFragment;

public final class NavigateUpClickListener implements View.OnClickListener {
   public final HomeAllBriraRioListFragment fragment;

   public NavigateUpClickListener(HomeAllBriraRioListFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onClick(View view) {
      // The controller is looked up on every click, from the fragment held since construction.
      NavHostFragment.findNavController(this.fragment).navigateUp();
   }
}
