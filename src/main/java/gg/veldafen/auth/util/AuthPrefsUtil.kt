package gg.veldafen.auth.util

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.pixplicity.easyprefs.library.Prefs
import gg.veldafen.auth.network.data.MyClubInfo

/** The signed-in user's ids and primary club, as saved to prefs at sign-in. */
object AuthPrefsUtil {
    fun getUserId(): String = Prefs.getString("user_id", "")

    fun getAccessToken(): String = Prefs.getString("access_token", "")

    fun getPrimaryClub(): String = Prefs.getString("primary_club", "")

    fun getPrimaryClubName(): String = Prefs.getString("primary_club_name", "")

    /** The user's own clubs, saved as JSON (owned_club_list) at sign-in and by the rooms list. */
    fun getMyClubs(): List<MyClubInfo> =
        Gson().fromJson(Prefs.getString("owned_club_list", "").ifEmpty { "[]" }, object : TypeToken<List<MyClubInfo>>() {}.type)

    fun getDefaultClubId(): String = getPrimaryClub()

    /** The profile share link of the primary club, "" when it is not among the saved clubs. */
    fun getShareLink(): String = getMyClubs().firstOrNull { it._id == getPrimaryClub() }?.profileShareLink ?: ""

    /** The profile is the primary club. */
    fun getProfileId(): String = getPrimaryClub()

    /** The MQTT broker: the system property turnip.mqtt.url (the start and the tests set it), else this machine's default port. */
    fun getMqttServerUri(): String = System.getProperty("turnip.mqtt.url") ?: "tcp://localhost:1883"
}
