package host

import com.pixplicity.easyprefs.library.Prefs
import gg.veldafen.stub.Backend
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Where every job behind Home starts: an onboarded user (birthday given, besties marked, contacts shared)
 * whose token this device keeps and who has been through Home's first-run pages on it, with the given feature
 * flags; launches the app from its launcher and returns the user.
 */
fun Driver.launchSignedIn(backend: Backend, vararg flags: Pair<String, Boolean>): Map<String, Any> {
    val user = backend.store.newUser("asha", "rao", "+91 9000000001")
    @Suppress("UNCHECKED_CAST")
    (user["featureFlags"] as MutableMap<String, Any>).putAll(flags)
    backend.store.clubs.values.filter { it["userId"] == user["_id"] }.forEach {
        it["birthDate"] = "2000-01-01"
        it["markedBesties"] = true
    }
    Prefs.putString("access_token", user["accessToken"] as String)
    Prefs.putBoolean("has_shown_pn_permission_page", true)
    Prefs.putBoolean("has_shown_zap_introduction_page", true)
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_CONTACTS", "android.permission.POST_NOTIFICATIONS")
    launchLauncher()
    settle()
    return user
}
