/*
 * Saves the club settings through the held ClubSettingsFragment whenever a view it is attached to
 * loses focus; gaining focus does nothing.
 */
package app.club

import android.view.View
import com.dravaro.ui.club.setting.ClubSettingsFragment

class ClubSettingsFocusListener : View.OnFocusChangeListener {
    private var fragment: ClubSettingsFragment

    constructor(settingsFragment: ClubSettingsFragment) {
        fragment = settingsFragment
    }

    override fun onFocusChange(view: View?, isFocused: Boolean) {
        if (!isFocused) {
            fragment.apply {
                saveClubSettings()
            }
        }
    }
}
