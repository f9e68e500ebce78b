/*
 * Updates a character-counter view in ClubSettingsFragment on every text change, showing the
 * length against a fixed 30; the before and after callbacks do nothing.
 */
package app.club;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.dravaro.ui.club.setting.ClubSettingsFragment;

import gg.veldafen.android.R;

public final class ClubNameTextWatcher implements TextWatcher {
    public final ClubSettingsFragment fragment;

    public ClubNameTextWatcher(ClubSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        if (charSequence != null) {
            TextView tvClubNameLength = (TextView) fragment.findCachedViewById(R.id.tv_club_name_length);
            // Shows the current length over 30, so twelve characters give 12/30. The 30 is only
            // displayed, and nothing here stops longer text. A null sequence leaves the counter
            // unchanged.
            tvClubNameLength.setText(String.valueOf(charSequence.length()) + "/" + 30);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }
}
