package gg.veldafen.auth.util

import android.app.AlarmManager
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import app.alarm.AlarmPermissionFragment
import com.google.gson.Gson
import com.pixplicity.easyprefs.library.Prefs

/** User settings kept in prefs: contact-list sharing and each club's chosen interests. */
object UserUtil {
    /** The values of the pref has_synced_contact_list, as the server sends them in contactList. */
    enum class ContactListSharingPreference(val value: String) {
        OPTIONAL("optional"),
        MANDATORY("mandatory"),
        SYNCED("synced"),
    }

    fun saveSelectedInterests(clubId: String, topics: List<Any>) {
        Prefs.putString("selected_interests$clubId", Gson().toJson(topics))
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
