package app.analytics3

import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import logging.TrackingLog
import tracking.AnalyticsClient

/**
 * Holds at most one client. It stays null while opt-in is false or the INTERNET permission is
 * missing.
 */
class MixpanelController {

    var mixpanel: AnalyticsClient? = null

    fun setOptIn(context: Context, optInTracking: Boolean) {
        Log.d("MIXPANEL", "optInTracking: $optInTracking")
        if (optInTracking) {
            if (mixpanel == null) {
                // One client per token and application context, created only when the app may use the network
                mixpanel = synchronized(AnalyticsClient.instances) {
                    val appContext = context.applicationContext
                    // Referral prefs are loaded once and shared by every client created here.
                    if (AnalyticsClient.referralPrefs == null) {
                        AnalyticsClient.referralPrefs = AnalyticsClient.prefsLoader.load(
                            context,
                            "com.mixpanel.android.mpmetrics.ReferralInfo",
                            null
                        )
                    }
                    // Clients are keyed first by token, then by application context. The inner map
                    // is created on first use.
                    var instances = AnalyticsClient.instances["YOUR_MIXPANEL_TOKEN"]
                    if (instances == null) {
                        instances = HashMap()
                        AnalyticsClient.instances["YOUR_MIXPANEL_TOKEN"] = instances
                    }
                    // Keying by application context makes activity contexts of one app share a
                    // single client.
                    var instance = instances[appContext]
                    if (instance == null) {
                        val packageManager = appContext.packageManager
                        val packageName = appContext.packageName
                        val hasInternet = if (packageManager != null && packageName != null) {
                            if (packageManager.checkPermission("android.permission.INTERNET", packageName) == PackageManager.PERMISSION_GRANTED) {
                                true
                            } else {
                                TrackingLog.warn(
                                    "MixpanelAPI.ConfigurationChecker",
                                    "Package does not have permission android.permission.INTERNET - Mixpanel will not work at all!"
                                )
                                if (TrackingLog.isLoggable(Log.INFO)) {
                                    Log.i(
                                        "MixpanelAPI.ConfigurationChecker",
                                        "You can fix this by adding the following to your AndroidManifest.xml file:\n<uses-permission android:name=\"android.permission.INTERNET\" />"
                                    )
                                }
                                false
                            }
                        } else {
                            TrackingLog.warn(
                                "MixpanelAPI.ConfigurationChecker",
                                "Can't check configuration when using a Context with null packageManager or packageName"
                            )
                            false
                        }
                        // Without INTERNET nothing is stored and the block yields null. mixpanel
                        // stays null, so the next opt-in checks again.
                        if (hasInternet) {
                            instance = AnalyticsClient(appContext, AnalyticsClient.referralPrefs)
                            AnalyticsClient.registerContext(context, instance)
                            instances[appContext] = instance
                        }
                    }
                    // This runs even when no client was created.
                    AnalyticsClient.processContext(context)
                    instance
                }
            }
            // Runs on every opt-in, even when the client already existed, so identify and
            // "$opt_in" repeat on each call.
            mixpanel?.let { optInPeople(it) }
        } else {
            // Opting out keeps the client object. With no client this does nothing.
            mixpanel?.optOutTracking()
        }
    }

    private fun optInPeople(it: AnalyticsClient) {
        it.people.identify(it.distinctId, false)
        it.track("\$opt_in", null)
    }
}
