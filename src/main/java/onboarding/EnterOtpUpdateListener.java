/*
 * When the OTP error dialog is confirmed, this listener returns the stored fragment to phone
 * number signup.
 */
package onboarding;

import gg.veldafen.android.ui.onBoarding.EnterOtpFragment;
import ui.onboarding.contactsync.OtpErrorDialog;

public final class EnterOtpUpdateListener implements OtpErrorDialog.Listener {

  public EnterOtpUpdateListener(EnterOtpFragment frag){
    this.fragment=frag;
  }

  @Override
  public final void onConfirm() {
   fragment.gotoPhoneNumberSignupPage();
  }
  public final EnterOtpFragment fragment;


}
