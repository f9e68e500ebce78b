/*
 * Routes a click on the home zap list by the action code given at construction. Code 0 checks the
 * stored login tokens, then either logs a "click_create_zap" event and opens zap creation, or
 * sends the user to authentication. Any other code reloads the zap list. The same event data goes
 * to two trackers in two shapes: a Property list and a JSON object.
 */
package app.zap.home

import android.view.View
import app.analytics3.AnalyticsApiImpl
import app.analytics3.Property
import com.pixplicity.easyprefs.library.Prefs
import com.dravaro.ui.zap.home.HomeAllZapListFragment
import gg.veldafen.auth.util.AuthPrefsUtil
import org.json.JSONObject

class CreateZapClickListener(private val fragment: HomeAllZapListFragment, private val type: Int): View.OnClickListener {
    override fun onClick(view: View?) {
        when (type) {
            ACTION_CREATE -> {
                // Logged in only when both the access token and the primary club token are stored
                val isLoggedIn = Prefs.contains("access_token") && Prefs.getString("access_token", "").length > 0 &&
                        Prefs.contains("primary_club_token") && Prefs.getString("primary_club_token", "").length > 0
                if (isLoggedIn) {
                    val context = fragment.context
                    val properties = ArrayList<Property>()
                    val jsonProperties = JSONObject()
                    properties.add(Property("profile", AuthPrefsUtil.getProfileId()))
                    properties.add(Property("user", AuthPrefsUtil.getUserId()))
                    jsonProperties.put("profile_id", AuthPrefsUtil.getProfileId())
                    jsonProperties.put("user_id", AuthPrefsUtil.getUserId())
                    // The feed type is read when the click happens, so page_type reports the feed
                    // on screen at that moment.
                    val feedType = fragment.currentFeed().feedType
                    jsonProperties.put("page_type", feedType)
                    properties.add(Property("page_type", feedType))
                    // The Property tracker needs a context, so it is skipped when the fragment has
                    // none. The Mixpanel call below still runs.
                    if (context != null) {
                        AnalyticsApiImpl.trackWithProperties(context, "click_create_zap", properties)
                    }
                    AnalyticsApiImpl.trackMixpanel("click_create_zap", jsonProperties)
                    // Creation opens only after both events have been sent.
                    fragment.openCreateZap(null, null)
                } else {
                    fragment.openAuth(false)
                }
            }

            else -> {
                fragment.reloadZaps()
            }
        }

    }

    companion object {
        const val ACTION_CREATE = 0
    }
}
