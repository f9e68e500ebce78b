/*
 * Dialog listener that, on confirm, routes the held EnterOtpFragment back to its phone number
 * signup page.
 */
package onboarding;

import gg.veldafen.android.ui.onBoarding.EnterOtpFragment;
import ui.onboarding.contactsync.OtpErrorDialog;

public final class EnterOtpRetryListener  implements OtpErrorDialog.Listener {

  public EnterOtpRetryListener(EnterOtpFragment frag){;
    this.fragment=frag;
  }

  @Override
  public final void onConfirm() {
    fragment.gotoPhoneNumberSignupPage();
  }
  public final EnterOtpFragment fragment;


}
