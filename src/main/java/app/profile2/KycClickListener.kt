/*
 * Click listener whose variant picks the action: variants 0 and 1 both start Facebook account
 * linking, and any other value navigates to the KYC details destination.
 */
package app.profile2

import androidx.navigation.fragment.NavHostFragment
import android.view.View
import gg.veldafen.android.R.id as ViewIds
import gg.veldafen.streamer.ui.user.ProfileFragment

class KycClickListener(private val fragment: ProfileFragment, private val variant: Int) :
    View.OnClickListener {
    override fun onClick(view: View) {
        when (variant) {
            0 -> fragment.onAddFacebookAccountClick()
            1 -> fragment.onAddFacebookAccountClick()
            else -> NavHostFragment.findNavController(fragment).navigate(ViewIds.KYCDetailsFragment, null)
        }
    }
}
