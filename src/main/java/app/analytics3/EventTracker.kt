/*
 * Builds Firebase and Mixpanel events from properties kept in two parallel stores: a list for
 * Firebase and a JSONObject for Mixpanel. Both stores last as long as the tracker. Each tracking
 * call adds its own fields plus profile and user, then sends the whole set, so keys from earlier
 * calls on the same instance go out again.
 */
package app.analytics3

import android.content.Context
import org.json.JSONObject
import kotlin.math.roundToLong

/*
EventTracker wrapper to send multiple properties to Firebase Analytics and Mixpanel
 */
class EventTracker(private val context: Context?) {

    private val properties = mutableListOf<Property>()
    private val jsonProperties = JSONObject()

    /**
     * The list gains new entries on every call, so repeated calls leave duplicates there, while
     * the JSON keys are overwritten.
     */
    fun identify(profile: String, user: String) {
        properties.add(Property("profile", profile))
        properties.add(Property("user", user))
        jsonProperties.put("profile", profile)
        jsonProperties.put("user", user)
    }

    fun trackEvent(eventName: String, profile: String, startTime: Long?, user: String) {
        startTime?.run {
            // Elapsed time in whole seconds
            val duration = ((System.currentTimeMillis() - this).toDouble() / 1000).roundToLong()
            jsonProperties.put("duration", duration.toString())
            properties.add(Property("duration", duration.toString()))
        }
        identify(profile, user)
        context?.run {
            AnalyticsApiImpl.trackWithProperties(this, eventName, properties)
        }
        AnalyticsApiImpl.mixpanelController.mixpanel?.track(eventName, jsonProperties)
    }

    fun trackPageView(pageType: String, profile: String, user: String) {
        jsonProperties.put("page_type", pageType)
        properties.add(Property("page_type", pageType))
        identify(profile, user)
        context?.run {
            AnalyticsApiImpl.trackWithProperties(
                context = this,
                label = "page_view",
                properties = properties
            )
        }
        AnalyticsApiImpl.mixpanelController.mixpanel?.track("page_view", jsonProperties)
    }
}
