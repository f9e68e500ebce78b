package launchers

import android.app.Activity

/** A service (looked up in the ServiceRegistry) that screens hand their activity callbacks to. */
interface ActivityCallbackModule {
    fun register(activity: Activity, activityCallback: Any, messagingCallback: Any)
}
