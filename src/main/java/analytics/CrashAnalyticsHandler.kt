/*
 * Handles an uncaught thread exception by logging a Firebase Analytics event, asking the stream
 * service to restart, and then passing the crash on to whichever default handler was in place when
 * this instance was created. The companion sends the stored user id, first name, last name and
 * email from shared preferences to the ErrorReporter in the registry.
 */
package analytics

import android.app.Application
import android.util.Log
import com.google.firebase.analytics.FirebaseAnalytics
import gg.veldafen.streamer.service.StreamService
import com.pixplicity.easyprefs.library.Prefs
import app.registry.ServiceRegistry
import reporting.ErrorReporter

/**
 * Reports a stream crash to analytics and to the service, then restores the previous
 * default handler and passes the exception on to it.
 */
class CrashAnalyticsHandler(application: Application, val service: StreamService) : Thread.UncaughtExceptionHandler {
    /**
     * Set in init, so it holds the default handler that existed before this instance could replace
     * it.
     */
    private val defaultHandler: Thread.UncaughtExceptionHandler

    companion object {
        @JvmStatic
        fun setUserProperties() {
            // The registry is queried once per property, and when no ErrorReporter is registered
            // each call is skipped without error.
            ServiceRegistry.getService(ErrorReporter::class.java)?.let {
                it.setUserId(readPreference("user_id"))
            }
            ServiceRegistry.getService(ErrorReporter::class.java)?.setUserProperty("first_name" to readPreference("first_name"))
            ServiceRegistry.getService(ErrorReporter::class.java)?.setUserProperty("last_name" to readPreference("last_name"))
            ServiceRegistry.getService(ErrorReporter::class.java)?.setUserProperty("email" to readPreference("email"))
        }

        /**
         * This throws if Prefs was never built, so setUserProperties must not run before that
         * setup.
         */
        private fun readPreference(key: String): String {
            val preferences = Prefs.getPreferences()
                ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
            // A missing key yields an empty string, so unset profile fields are sent as empty, not
            // null.
            return preferences.getString(key, "")!!
        }
    }

    override fun uncaughtException(t: Thread, e: Throwable) {
        try {
            Log.e("AnalyticsApiImpl ", "track - " + "stream exception caught")
            // Analytics failures are caught here so they cannot prevent the restart request below.
            try {
                FirebaseAnalytics.getInstance(service).logEvent("stream exception caught", null)
            } catch (trackException: Exception) {
                Log.e("AnalyticsApiImpl", "Analytics track exception ${trackException.printStackTrace()}")
            }
            service.restartAfterCrash(e.message)
        } finally {
            // This runs even if the restart throws: the earlier handler is reinstated and user
            // properties refreshed, then the same thread and throwable are forwarded so normal
            // crash handling still happens.
            defaultHandler?.let {
                Thread.setDefaultUncaughtExceptionHandler(it)
                setUserProperties()
                it.uncaughtException(t, e)
            }
        }
    }

    init {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
    }
}
