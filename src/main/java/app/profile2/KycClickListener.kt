package app.profile2

import android.view.View
import gg.veldafen.android.R.id as ViewIds
import gg.veldafen.streamer.ui.user.ProfileFragment

/**
 * Variants 0 and 1 both open the streaming platform sheet. Any other value navigates to KYC
 * details.
 */
class KycClickListener(private val fragment: ProfileFragment, private val variant: Int) :
    View.OnClickListener {
    override fun onClick(view: View) {
        when (variant) {
            0 -> fragment.showStreamingPlatformSheet()
            1 -> fragment.showStreamingPlatformSheet()
            else -> u1.d_2.a(fragment).l(ViewIds.KYCDetailsFragment, null)
        }
    }
}
