/*
 * Confirm listener for the OTP error dialog that holds an EnterOtpFragment and sends it back to
 * the phone number signup page.
 */
package onboarding;

import gg.veldafen.android.ui.onBoarding.EnterOtpFragment;
import ui.onboarding.contactsync.OtpErrorDialog;

public final class EnterOtpCancelListener implements OtpErrorDialog.Listener {

  public EnterOtpCancelListener(EnterOtpFragment frag){;
    this.fragment=frag;
  }

  @Override
  public final void onConfirm() {
    fragment.gotoPhoneNumberSignupPage();
  }
  public final EnterOtpFragment fragment;


  }
