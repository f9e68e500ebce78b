/*
 * Handles the profile's add-account clicks, with the variant picking the action. Variant 0 calls
 * showTab(false), and variant 1 starts YouTube account linking. Any other value tracks a "Click
 * Add Account" analytics event with platform twitch, then opens the Twitch login URL in a Chrome
 * custom tab hosted by the grandparent fragment.
 */
package app.profile2

import android.util.Log
import android.view.View
import analytics.AuthUrls
import app.analytics3.AnalyticsApiImpl
import app.analytics3.Property
import app.login2.ChromeCustomTabOpener
import gg.veldafen.streamer.ui.user.ProfileFragment

class ProfileActionClickListener(
    private val fragment: ProfileFragment,
    private val variant: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (variant) {
            0 -> fragment.showTab(false)
            1 -> fragment.onAddYoutubeAccountClick()
            else -> {
                val context = fragment.requireContext()
                val property = Property("platform", "twitch")
                Log.e("AnalyticsApiImpl ", "track - Click Add Account  $property")
                AnalyticsApiImpl.trackWithProperty(context, "Click Add Account", property)
                // The opener is a lazily created singleton
                if (ChromeCustomTabOpener.instance == null) {
                    ChromeCustomTabOpener.instance = ChromeCustomTabOpener()
                }
                val opener = ChromeCustomTabOpener.instance!!
                // requireParentFragment throws IllegalStateException unless this fragment is
                // nested two levels deep.
                opener.open(
                    fragment.requireParentFragment().requireParentFragment(),
                    AuthUrls.twitchLoginUrl()
                )
            }
        }
    }
}
