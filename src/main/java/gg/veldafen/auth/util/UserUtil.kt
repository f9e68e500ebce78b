package gg.veldafen.auth.util

import android.app.AlarmManager
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import app.alarm.AlarmPermissionFragment
import com.pixplicity.easyprefs.library.Prefs
import gg.veldafen.auth.network.data.UserInterestObject

/** User settings kept in prefs: contact-list sharing and each club's chosen interests. */
object UserUtil {
    /** The values of the pref has_synced_contact_list, as the server sends them in contactList. */
    enum class ContactListSharingPreference(val value: String) {
        OPTIONAL("optional"),
        MANDATORY("mandatory"),
        SYNCED("synced"),
    }

    /** The topics' ids, as the set that the feed and the profile read back (user_selected_interest_list + club id). */
    fun saveSelectedInterests(clubId: String, topics: List<UserInterestObject>) {
        Prefs.putStringSet("user_selected_interest_list$clubId", topics.map { it._id }.toSet())
    }

    /**
     * True below Android 12 (S) or when exact alarms may be scheduled. Otherwise the exact-alarm
     * permission dialog is shown and the answer is false (RoomsListFragment, StreamGameStartFragment).
     */
    fun checkExactAlarmPermission(activity: FragmentActivity): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return true
        if (ContextCompat.getSystemService(activity, AlarmManager::class.java)?.canScheduleExactAlarms() == true) return true
        AlarmPermissionFragment().show(activity.supportFragmentManager, "alarm_permission")
        return false
    }
}
