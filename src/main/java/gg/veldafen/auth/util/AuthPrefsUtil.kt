package gg.veldafen.auth.util

import com.pixplicity.easyprefs.library.Prefs

/** The signed-in user's ids and primary club, as saved to prefs at sign-in. */
object AuthPrefsUtil {
    fun getUserId(): String = Prefs.getString("user_id", "")

    fun getAccessToken(): String = Prefs.getString("access_token", "")

    fun getPrimaryClub(): String = Prefs.getString("primary_club", "")

    fun getPrimaryClubName(): String = Prefs.getString("primary_club_name", "")

    /** The profile is the primary club. */
    fun getProfileId(): String = getPrimaryClub()

    /** The MQTT broker: the system property turnip.mqtt.url (the start and the tests set it), else this machine's default port. */
    fun getMqttServerUri(): String = System.getProperty("turnip.mqtt.url") ?: "tcp://localhost:1883"
}
