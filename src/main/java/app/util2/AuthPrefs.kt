package app.util2

import com.google.gson.Gson
import gg.veldafen.auth.network.data.GraduationInfo
import com.pixplicity.easyprefs.library.Prefs
object AuthPrefs {

    enum class OnboardingStep(val value: String) {
        ENTER_PHONE_NUMBER("enter_phone_number"),
        ENTER_USER_NAME("enter_user_name"),
        ENTER_USER_HANDLE("enter_user_handle"),
        ADD_PROFILE_PICTURE("add_profile_picture"),
        SYNC_CONTACTS("sync_contacts"),
        ADD_BIRTHDATE("add_birthdate"),
        ADD_INSTITUTION("add_institution"),
    }

    /**
     * Each read throws if PreferenceStore has no sharedPreferences. The result is true only with a
     * non-empty access_token. A missing user_onboarded counts as true, so a token alone is enough
     * unless that flag is stored as false.
     */
    val isAuthenticated: Boolean
        get() {
            val hasToken =
                (Prefs.getPreferences() ?: throw RuntimeException(
                    "Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate."
                )).contains("access_token") &&
                    (Prefs.getPreferences() ?: throw RuntimeException(
                        "Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate."
                    )).getString("access_token", "")?.isNotEmpty() == true
            return hasToken &&
                (Prefs.getPreferences() ?: throw RuntimeException(
                    "Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate."
                )).getBoolean("user_onboarded", true)
        }

    /** Whether the name screen has already restored the stored entered name in this process. */
    var hasRestoredEnteredName = false

    /** Whether the profile picture screen has already looked for a stored picture in this process. */
    var profilePicChecked = false

    /** Whether the birthday screen has already looked for a stored birthday in this process. */
    var birthdayInfoChecked = false

    /** Whether the graduation screen has already restored the stored graduation info in this process. */
    var graduationInfoRestored = false

    val graduationInfo: GraduationInfo?
        get() {
            val gson = Gson()
            val preferences = Prefs.getPreferences() ?: throw RuntimeException(
                "Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate."
            )
            // A missing graduation_info is read as an empty string before parsing.
            return gson.fromJson(
                preferences.getString("graduation_info", ""),
                GraduationInfo::class.java,
            )
        }
}
