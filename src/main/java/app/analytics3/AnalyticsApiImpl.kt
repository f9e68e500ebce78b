/*
 * Routes app analytics events to three backends from one shared singleton: Facebook App Events
 * through a lazily built logger that sdkHelper holds and sdkLogger and facebookLogger expose,
 * Firebase Analytics through the instance fetched for the given context on each call, and Mixpanel
 * through the shared MixpanelController. The Analytics overrides and the alias methods funnel into
 * trackSafely or trackWithProperty, while logScreen only writes to Logcat.
 */
package app.analytics3

import android.content.Context
import android.os.Bundle
import android.util.Log
import com.facebook.appevents.AppEventsLogger
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import com.google.firebase.analytics.FirebaseAnalytics
import org.json.JSONObject

object AnalyticsApiImpl: Analytics {

    /**
     * Backing field for both logger aliases; it stays null until the first trackSafely call or
     * until a caller assigns one.
     */
    var sdkHelper: AppEventsLogger? = null
    var sdkLogger: AppEventsLogger? get() = sdkHelper; set(value) { sdkHelper = value }
    // Names StreamService uses: the Facebook logger, the Facebook event (trackSafely) and the AppsFlyer-named event (sent as trackWithProperty).
    var facebookLogger: AppEventsLogger? get() = sdkHelper; set(value) { sdkHelper = value }
    fun logFacebookEvent(context: Context, label: String) = trackSafely(context, label)
    fun logAppsFlyerEvent(context: Context, label: String, property: Property?) = trackWithProperty(context, label, property)
    /**
     * Shared with EventTracker; its mixpanel client is null until opt-in, so Mixpanel calls made
     * before then send nothing.
     */
    val mixpanelController = MixpanelController()

    fun logScreen(context: Context, category: String, label: String) {
        Log.e("AnalyticsApiImpl screen", "$category $label")
    }

    fun trackSafely(context: Context, label: String) {
        // Only the first context passed ever builds the logger. Contexts from later calls are
        // ignored.
        sdkHelper = if (null == sdkHelper) {
            AppEventsLogger.newLogger(context)
        } else {
            sdkHelper!!
        }
        val logger = sdkHelper!!
        // Skip logging while the logger is flagged as crashing; failures are reported instead of thrown
        if (!CrashShieldHandler.isObjectCrashing(logger)) {
            try {
                logger.logEvent(label)
            } catch (e: Throwable) {
                CrashShieldHandler.handleThrowable(e, logger)
            }
        }
    }

    /**
     * Each property becomes a string parameter, so a repeated key keeps only its last value.
     */
    fun trackWithProperties(context: Context, label: String, properties: List<Property>) {
        val firebaseAnalytics = FirebaseAnalytics.getInstance(context!!)
        val params = Bundle()
        for (property in properties) {
            params.putString(property.key, property.value)
        }
        // Put after the loop, so it overrides any property named timestamp; the value is epoch
        // milliseconds.
        params.putLong("timestamp", System.currentTimeMillis())
        firebaseAnalytics.logEvent(label, params)
    }

    fun trackWithProperty(context: Context, label: String, property: Property?) {
        // A null property sends the event with no parameters at all.
        if (property == null) {
            val firebaseAnalytics = FirebaseAnalytics.getInstance(context!!)
            firebaseAnalytics.logEvent(label, null)
        } else {
            val firebaseAnalytics = FirebaseAnalytics.getInstance(context!!)
            val params = Bundle()
            params.putString(property.key, property.value)
            firebaseAnalytics.logEvent(label, params)
        }
    }

    fun trackMixpanel(event: String, properties: JSONObject) {
        mixpanelController.mixpanel?.track(event, properties)
    }

    override fun track(context: Context, label: String) {
        Log.e("AnalyticsApiImpl ", "track - $label")
        // Unlike trackWithProperty, a Firebase failure here is logged and swallowed.
        try {
            val firebaseAnalytics = FirebaseAnalytics.getInstance(context!!)
            firebaseAnalytics.logEvent(label, null)
        } catch (e: Exception) {
            Log.e("AnalyticsApiImpl", "Analytics track exception $e")
        }
    }

    override fun trackProperty(context: Context, label: String, property: Property) {
        Log.e("AnalyticsApiImpl ", "track - $label  $property")
        trackWithProperty(context, label, property)
    }
}
