/*
 * Throttled click handler for the continue button of the profile picture step. It disables the
 * button, saves the view model's profile picture URL to shared preferences under
 * "onboarding_profile_pic", then navigates to the birthday step.
 */
package onboarding;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.widget.AppCompatTextView;

import app.chat.ThrottledClickListener;
import gg.veldafen.android.R;
import gg.veldafen.android.ui.onBoarding.AddProfilePictureFragment;
import navhost.Navigation;
import com.pixplicity.easyprefs.library.Prefs;
public final class ProfilePicContinueAction extends ThrottledClickListener {

  public ProfilePicContinueAction(AddProfilePictureFragment fragment){
    this.fragment=fragment;
  }

  @Override
  public final void onDebouncedClick() {
    AddProfilePictureFragment fragment = this.fragment;
    AppCompatTextView button = (AppCompatTextView)fragment.findCachedView(R.id.continue_button);
    // Disabled before any other work so further taps cannot repeat the save and navigation.
    button.setEnabled(false);
    String profilePicUrl = fragment.getProfilePicViewModel().profilePicUrl;
    SharedPreferences preferences = Prefs.getPreferences();
    // Prefs must be built in the Application before this runs; otherwise the click fails with this
    // exception.
    if (preferences == null) {
      throw new RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.");
    }
    SharedPreferences.Editor editor = preferences.edit();
    editor.putString("onboarding_profile_pic", profilePicUrl);
    // apply writes asynchronously, so navigation does not wait for the preference to reach disk.
    editor.apply();
    // A null Bundle means the birthday destination receives no arguments.
    Navigation.findNavController(fragment).navigate(R.id.action_addProfilePictureFragment_to_addBirthdayFragment,(Bundle) null);
  }
  public final AddProfilePictureFragment fragment;

}
