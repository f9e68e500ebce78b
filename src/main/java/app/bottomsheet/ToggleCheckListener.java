/*
 * Check-change listener for a compound button; its handler reads ChatSettingsSheet.DEFAULT_VALUE
 * into a local and takes no further action.
 */
package app.bottomsheet;

import android.widget.CompoundButton;

public final class ToggleCheckListener implements CompoundButton.OnCheckedChangeListener {

  @Override
  public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
    int defaultValue = ChatSettingsSheet.DEFAULT_VALUE;
  }
}
