package reporting

import android.content.Context
import android.util.Log
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * The app's [ErrorReporter]: every report is logged, and handed to Firebase Crashlytics when a
 * Firebase app with the Crashlytics component has been set up in this process (the manifest registers
 * only the components of the Firebase libraries that run here).
 */
class CrashlyticsErrorReporter(private val context: Context) : ErrorReporter {

    private fun crashlytics(): FirebaseCrashlytics? =
        FirebaseApp.getApps(context).firstOrNull()?.get(FirebaseCrashlytics::class.java)

    override fun report(endPoint: String, throwable: Throwable) {
        Log.e(TAG, endPoint, throwable)
        crashlytics()?.run {
            log(endPoint)
            recordException(throwable)
        }
    }

    override fun report(throwable: Throwable) {
        Log.e(TAG, throwable.toString(), throwable)
        crashlytics()?.recordException(throwable)
    }

    override fun setUserId(userId: String) {
        crashlytics()?.setUserId(userId)
    }

    override fun addProperty(property: Pair<String, String>) {
        crashlytics()?.setCustomKey(property.first, property.second)
    }

    private companion object {
        const val TAG = "ErrorReporter"
    }
}
