/*
 * Routes a profile click by action: 0 calls showTab(true), and any other value starts adding a
 * YouTube account.
 */
package app.profile2

import android.view.View
import gg.veldafen.streamer.ui.user.ProfileFragment

class ProfileClickListener(private val profileFragment: ProfileFragment, private val action: Int):
    View.OnClickListener {
    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                profileFragment.showTab(true)
            }

            else -> {
                profileFragment.onAddYoutubeAccountClick()
            }
        }
    }
}
