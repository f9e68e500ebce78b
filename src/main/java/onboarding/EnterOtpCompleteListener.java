/*
 * On dialog confirm, returns the held EnterOtpFragment to the phone number signup page, like the
 * other OTP dialog listeners here.
 */
package onboarding;

import gg.veldafen.android.ui.onBoarding.EnterOtpFragment;
import ui.onboarding.contactsync.OtpErrorDialog;

public final class EnterOtpCompleteListener implements OtpErrorDialog.Listener {

  public EnterOtpCompleteListener(EnterOtpFragment frag){
    this.fragment=frag;
  }
  @Override
  public final void onConfirm() {
   fragment.gotoPhoneNumberSignupPage();
  }
  public final EnterOtpFragment fragment;

}
