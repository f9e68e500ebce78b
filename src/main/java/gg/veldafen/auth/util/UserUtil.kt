package gg.veldafen.auth.util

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
}
