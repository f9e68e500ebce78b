/*
 * Confirm listener for the OTP error dialog; confirming sends the stored EnterOtpFragment back to
 * phone number signup.
 */
package onboarding;

import gg.veldafen.android.ui.onBoarding.EnterOtpFragment;
import ui.onboarding.contactsync.OtpErrorDialog;

public final class EnterOtpTimeoutListener implements OtpErrorDialog.Listener {
  @Override
  public final void onConfirm() {
        fragment.gotoPhoneNumberSignupPage();
  }
  public final EnterOtpFragment fragment;

  public EnterOtpTimeoutListener(EnterOtpFragment frag){
    this.fragment=frag;
  }


}
