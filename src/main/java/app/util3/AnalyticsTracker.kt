/*
 * Sends analytics events on two paths: the Property list goes to
 * AnalyticsApiImpl.trackWithProperties, and the parallel JSON goes to the mixpanel instance.
 * Construction seeds both stores with profile and user from AuthPrefsUtil. Each track method first
 * checks isFeatureEnabled and does nothing when it is false. Otherwise it appends its
 * event-specific properties through addProperty, sends on both paths, then calls
 * clearEventProperties so the next event starts again from the two base entries.
 */
package app.util3

import android.content.Context
import app.analytics3.AnalyticsApiImpl
import app.analytics3.Property
import com.pixplicity.easyprefs.library.Prefs
import gg.veldafen.auth.util.AuthPrefsUtil
import org.json.JSONObject

class AnalyticsTracker(val context: Context?) {
    /**
     * propertyList and properties are kept in step. After each event is sent, every property except
     * profile and user is removed. A repeated key replaces its value in the
     * JSON but adds another entry to the list.
     */
    val propertyList: ArrayList<Property> = arrayListOf()
    val properties = JSONObject()
    /**
     * Null means the flag has not been read yet. It is stored only when an access token is
     * present, so a false result given for a missing token is recomputed on the next call.
     */
    var zapsEnabled: Boolean? = null

    init {
        propertyList.add(Property("profile", AuthPrefsUtil.getPrimaryClub()))
        propertyList.add(Property("user", AuthPrefsUtil.getUserId()))
        properties.put("profile", AuthPrefsUtil.getPrimaryClub())
        properties.put("user", AuthPrefsUtil.getUserId())
    }

    fun addProperty(key: String, value: String) {
        // Writes to both stores so the list and the JSON describe the same event.
        properties.put(key, value)
        propertyList.add(Property(key, value))
    }

    private fun clearEventProperties() {
        // Keeps the first two list entries, which init made profile and user.
        val base = propertyList.take(2)
        propertyList.clear()
        propertyList.addAll(base)
        // Copies the keys into a list first, so entries are removed without iterating the live key
        // set.
        properties.keys().asSequence().toList()
            .filter { it != "profile" && it != "user" }
            .forEach { properties.remove(it) }
    }

    fun isFeatureEnabled(): Boolean {
        // A cached value is returned as is; the preferences are read only while it is still null.
        return zapsEnabled ?: run {
            // Throws if Prefs.getPreferences() is null.
            val preferences = Prefs.getPreferences()
                ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
            val accessToken = preferences.getString("access_token", "")!!
            // Without a stored access token the feature counts as off.
            if (accessToken.isNotEmpty()) {
                val featurePreferences = Prefs.getPreferences()
                    ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
                featurePreferences.getBoolean("FEATURE_ZAPS", false).also {
                    zapsEnabled = it
                }
            } else {
                false
            }
        }
    }

    fun trackCameraEvent(eventName: String) {
        if (isFeatureEnabled()) {
            addProperty("page_type", "camera_creation_page")
            // With a null context the list-based send is skipped, but the mixpanel send below
            // still runs.
            context ?.let {
                AnalyticsApiImpl.trackWithProperties(context, eventName, propertyList)
            }
            AnalyticsApiImpl.mixpanelController.mixpanel?.track(eventName, properties)
            // Must come after both sends, or the event would go out without its own properties.
            clearEventProperties()
        }
    }

    fun trackOpenEditor(coverProperty: String, imageInput: String, coverId: String, coverType: String, anonymous: String) {
        if (isFeatureEnabled()) {
            // For example, after this block the list holds profile, user and these five entries in
            // this order, and clearing trims it back to two.
            addProperty("cover_property", coverProperty)
            addProperty("image_input", imageInput)
            addProperty("cover_id", coverId)
            addProperty("cover_type", coverType)
            addProperty("anonymous", anonymous)
            context ?.let {
                AnalyticsApiImpl.trackWithProperties(context, "open_editor", propertyList)
            }
            AnalyticsApiImpl.mixpanelController.mixpanel?.track("open_editor", properties)
            clearEventProperties()
        }
    }

    fun trackPageView(pageType: String) {
        if (isFeatureEnabled()) {
            addProperty("page_type", pageType)
            context ?.let {
                AnalyticsApiImpl.trackWithProperties(context, "page_view", propertyList)
            }
            AnalyticsApiImpl.mixpanelController.mixpanel?.track("page_view", properties)
            clearEventProperties()
        }
    }
}
