package app.analytics3

import android.content.Context
import android.util.Log
import com.mixpanel.android.mpmetrics.MixpanelAPI

/**
 * Holds at most one client. It stays null while opt-in is false or the INTERNET permission is
 * missing.
 */
class MixpanelController {

    var mixpanel: MixpanelAPI? = null

    fun setOptIn(context: Context, optInTracking: Boolean) {
        Log.d("MIXPANEL", "optInTracking: $optInTracking")
        if (optInTracking) {
            if (mixpanel == null) {
                // One client per token and application context; none without the INTERNET
                // permission, and mixpanel stays null, so the next opt-in checks again.
                mixpanel = MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN", false)
            }
            // Runs on every opt-in, even when the client already existed, so identify and
            // "$opt_in" repeat on each call.
            mixpanel?.let { optInPeople(it) }
        } else {
            // Opting out keeps the client object. With no client this does nothing.
            mixpanel?.optOutTracking()
        }
    }

    private fun optInPeople(it: MixpanelAPI) {
        // optInTracking clears a stored opt-out and tracks "$opt_in" itself.
        if (it.hasOptedOutTracking()) {
            it.optInTracking()
            return
        }
        it.identify(it.distinctId, false)
        it.track("\$opt_in", null)
    }
}
