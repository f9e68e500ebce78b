/*
 * Click listener for the earnings card whose variant picks the action. Variant 0 navigates to the
 * KYC details destination. Any other variant shows or hides the breakup container inside the KYC
 * payments view.
 */
package app.profile2

import androidx.navigation.fragment.NavHostFragment
import android.view.View
import gg.veldafen.android.R.id as ViewIds
import gg.veldafen.streamer.ui.user.ProfileFragment

class EarningsClickListener(
    private val fragment: ProfileFragment,
    private val variant: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (variant) {
            0 -> NavHostFragment.findNavController(fragment).navigate(ViewIds.KYCDetailsFragment, null)
            else -> {
                val breakupContainerView = fragment.findCachedViewById(ViewIds.view_kyc_payments)
                    .findViewById<View>(ViewIds.view_breakup_container)
                // Only VISIBLE counts as shown, so an INVISIBLE container becomes VISIBLE on the
                // next click, and GONE also frees its layout space.
                if (breakupContainerView.visibility == View.VISIBLE) {
                    breakupContainerView.visibility = View.GONE
                } else {
                    breakupContainerView.visibility = View.VISIBLE
                }
            }
        }
    }
}
