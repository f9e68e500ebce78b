/*
 * Collects event properties and sends each event to two analytics outputs: a Property list passed
 * to AnalyticsApiImpl.trackWithProperties, and a JSONObject passed to the Mixpanel client held by
 * AnalyticsApiImpl.mixpanelController. Every putProperty or addAnalytics call writes to both
 * stores, so each tracking method first fills them through helpers such as addZapDetails,
 * addChainPosition and addDuration, then sends one event. Both stores belong to the instance, and
 * nothing in this class clears them. Later events therefore carry the keys of earlier ones. Some
 * methods send only when the cached zaps feature flag is on, and the follow methods gate only the
 * Mixpanel send.
 */
package app.analytics2

import android.content.Context
import app.analytics3.AnalyticsApiImpl
import app.analytics3.Property
import app.zap3.FeedType
import com.google.gson.JsonObject
import com.dravaro.network.data.zap.CTADetails
import com.dravaro.network.data.zap.ZapDetails
import gg.veldafen.auth.network.data.UserInterestObject
import gg.veldafen.auth.util.AuthPrefsUtil
import math.constants.AnimatedDoubleHandler
import org.json.JSONArray
import org.json.JSONObject
import com.pixplicity.easyprefs.library.Prefs
/**
 * The context is nullable. When it is null, the trackWithProperties send is skipped and only the
 * Mixpanel send can happen.
 */
class ZapAnalytics(@JvmField val context: Context?) {
    /**
     * Stays null until isZapsFeatureEnabled reads the flag while an access token is present. After
     * that the stored value is returned, and the preference is not read again for this instance.
     */
    @JvmField
    var cachedZapsFeatureFlag: Boolean? = null

    /**
     * Ordered list for trackWithProperties. Every non-null putProperty appends a new entry, so a
     * repeated key adds a second entry instead of replacing the first.
     */
    @JvmField
    val properties: ArrayList<Property> = ArrayList()

    /**
     * Key-value map for Mixpanel. A repeated key overwrites the earlier value, so after several
     * puts of one key only the last value is sent.
     */
    @JvmField
    val propertiesJson: JSONObject = JSONObject()

    /**
     * Seeds both stores with the primary club and user id. The list uses the keys "profile" and
     * "user", while the JSON uses "profile_id" and "user_id".
     */
    init {
        properties.add(Property("profile", AuthPrefsUtil.getPrimaryClub()))
        properties.add(Property("user", AuthPrefsUtil.getUserId()))
        propertiesJson.put("profile_id", AuthPrefsUtil.getPrimaryClub())
        propertiesJson.put("user_id", AuthPrefsUtil.getUserId())
    }

    // Reads the zaps feature flag once the user has an access token and caches it.
    fun isZapsFeatureEnabled(): Boolean {
        // Read into a local so that the null check and the return see the same value.
        val cached = cachedZapsFeatureFlag
        if (cached != null) {
            return cached
        }
        // Prefs.getPreferences returning null means the preference library was never built, and
        // that case is turned into a RuntimeException instead of returning a default.
        val tokenPrefs = Prefs.getPreferences()
            ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
        val accessToken: CharSequence = tokenPrefs.getString("access_token", "")!!
        // An empty or missing token returns false without caching anything. The next call
        // therefore checks again, so the flag can turn on once a token is saved.
        if (accessToken.length > 0) {
            val flagPrefs = Prefs.getPreferences()
                ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
            val enabled = flagPrefs.getBoolean("FEATURE_ZAPS", false)
            cachedZapsFeatureFlag = enabled
            return enabled
        }
        return false
    }

    /**
     * Copies every entry of a Gson object into both stores. The JSON store receives the
     * JsonElement object itself. The list receives the element's JSON text, so a string primitive
     * keeps its quotes: {"src":"feed"} becomes Property("src", "\"feed\"").
     */
    fun addAnalytics(jsonObject: JsonObject) {
        for (key in jsonObject.keySet()) {
            val value = jsonObject.get(key)
            propertiesJson.put(key, value)
            properties.add(Property(key, value.toString()))
        }
    }

    // A null value removes the key from the JSON properties and is not added to the list.
    fun putProperty(key: String, value: String?) {
        propertiesJson.put(key, value)
        if (value != null) {
            properties.add(Property(key, value))
        }
    }

    /**
     * Passes the current epoch time in seconds as a double, milliseconds divided by 1000, to
     * roundToSeconds and stores the result as a string under "timestamp".
     */
    fun addTimestamp() {
        putProperty("timestamp", AnimatedDoubleHandler.roundToSeconds(System.currentTimeMillis().toDouble() / 1000).toString())
    }

    /**
     * Sends "post_zap" to both outputs. This event does not check the zaps feature flag.
     */
    fun postZap(
        zapID: String,
        uploadStartTime: Long?,
        parentZapId: String?,
        coverId: String?,
        coverType: String?,
        attributes: String?,
        sourceCtaSubType: String?,
        analytics: JsonObject?
    ) {
        putProperty("zap_id", zapID)
        // A null uploadStartTime leaves upload_duration unset, and the event is still sent.
        if (uploadStartTime != null) {
            val startTime = uploadStartTime
            // Elapsed time is (now - uploadStartTime) / 1000, so an upload that started 2500 ms
            // ago passes 2.5 to roundToSeconds.
            putProperty("upload_duration", AnimatedDoubleHandler.roundToSeconds((System.currentTimeMillis() - startTime).toDouble() / 1000).toString())
        }
        // Null optional arguments become "", so these keys are always present in both stores
        // instead of being removed by putProperty's null handling.
        putProperty("parent_zap_id", parentZapId ?: "")
        putProperty("cover_id", coverId ?: "")
        putProperty("cover_type", coverType ?: "")
        putProperty("attributes", attributes ?: "")
        putProperty("source_cta_sub_type", sourceCtaSubType ?: "")
        // Added after the fixed keys, so a key in analytics that matches one of them replaces that
        // value in the JSON, while the list keeps both entries.
        if (analytics != null) {
            addAnalytics(analytics)
        }
        val context = this.context
        if (context != null) {
            AnalyticsApiImpl.trackWithProperties(context, "post_zap", properties)
        }
        // Sent even when the context is null. The two outputs are independent, and either one may
        // be skipped.
        val mixpanel = AnalyticsApiImpl.mixpanelController.mixpanel
        if (mixpanel != null) {
            mixpanel.track("post_zap", propertiesJson)
        }
    }

    /**
     * Sends nothing, and adds no properties, unless the zaps feature flag is on.
     */
    fun trackPageView(pageType: String) {
        if (isZapsFeatureEnabled()) {
            putProperty("page_type", pageType)
            addTimestamp()
            val context = this.context
            if (context != null) {
                AnalyticsApiImpl.trackWithProperties(context, "page_view", properties)
            }
            val mixpanel = AnalyticsApiImpl.mixpanelController.mixpanel
            if (mixpanel != null) {
                mixpanel.track("page_view", propertiesJson)
            }
        }
    }

    /**
     * Adds only a timestamp to whatever the stores already hold. It sends regardless of the
     * feature flag.
     */
    fun trackSimpleEvent(eventName: String) {
        addTimestamp()
        val context = this.context
        if (context != null) {
            AnalyticsApiImpl.trackWithProperties(context, eventName, properties)
        }
        val mixpanel = AnalyticsApiImpl.mixpanelController.mixpanel
        if (mixpanel != null) {
            mixpanel.track(eventName, propertiesJson)
        }
    }

    /**
     * Applies each pair in order, so a later pair with the same key wins in the JSON. No timestamp
     * or duration is added.
     */
    fun trackEvent(eventName: String, pairList: List<Pair<String, String>>) {
        for (pair in pairList) {
            putProperty(pair.first, pair.second)
        }
        val context = this.context
        if (context != null) {
            AnalyticsApiImpl.trackWithProperties(context, eventName, properties)
        }
        val mixpanel = AnalyticsApiImpl.mixpanelController.mixpanel
        if (mixpanel != null) {
            mixpanel.track(eventName, propertiesJson)
        }
    }

    /**
     * A null start time adds nothing. Otherwise the duration is (now - startTime) / 1000 seconds,
     * for example 1200 ms gives 1.2 before rounding.
     */
    fun addDuration(startTime: Long?) {
        if (startTime != null) {
            putProperty("duration", AnimatedDoubleHandler.roundToSeconds((System.currentTimeMillis() - startTime).toDouble() / 1000).toString())
        }
    }

    /**
     * Fills the per-zap keys shared by the zap events. "format" is always "image", and "page_type"
     * is set to the feed type.
     */
    fun addZapDetails(feedType: String, feedRank: Int?, zapDetails: ZapDetails) {
        putProperty("zap_id", zapDetails._id)
        putProperty("format", "image")
        putProperty("page_type", feedType)
        // The zap details screen has no feed position, so feed_rank is skipped there and any
        // earlier value stays in the stores.
        if (feedType != FeedType.ZAP_DETAILS.feedType) {
            // The rank is zero-based on input and stored one-based: null or 0 gives "1", and 4
            // gives "5".
            val rank = if (feedRank == null) {
                0
            } else {
                feedRank
            }
            putProperty("feed_rank", (rank + 1).toString())
        }
        // A missing reactions object or reply count is stored as "" rather than omitted, so the
        // key is still present.
        val reactions = zapDetails.reactions
        if (reactions != null) {
            putProperty("reaction_count", reactions.count.toString())
        } else {
            putProperty("reaction_count", "")
        }
        val briraRioCount = zapDetails.briraRioCount
        if (briraRioCount != null) {
            putProperty("brirario_count", briraRioCount.toString())
        } else {
            putProperty("brirario_count", "")
        }
        putProperty("subtext", zapDetails.subText ?: "")
    }

    /**
     * Builds the view payload in this order: zap details, chain position, CTA, flags, duration,
     * then the zap's own analytics. It then sends "view_zap" to both outputs without checking the
     * feature flag.
     */
    fun viewZap(zap: ZapDetails, startTime: Long?, feedType: String, feedRank: Int, chainPosition: Int, chainLength: Int, cachedFeed: Boolean) {
        addZapDetails(feedType, feedRank, zap)
        addChainPosition(chainPosition, chainLength, feedType)
        val ctaDetails = zap.ctaDetails
        if (ctaDetails != null) {
            addCtaDetails(ctaDetails)
        }
        putProperty("anonymous", zap.anonymous.toString())
        putProperty("cached_feed", cachedFeed.toString())
        addDuration(startTime)
        // Applied last, so server-supplied analytics keys override same-named values set earlier
        // in the JSON.
        val analytics = zap.analytics
        if (analytics != null) {
            addAnalytics(analytics)
        }
        val context = this.context
        if (context != null) {
            AnalyticsApiImpl.trackWithProperties(context, "view_zap", properties)
        }
        val mixpanel = AnalyticsApiImpl.mixpanelController.mixpanel
        if (mixpanel != null) {
            mixpanel.track("view_zap", propertiesJson)
        }
    }

    /**
     * Same payload as a view, plus the chosen reaction key under "reaction_type". CTA, duration
     * and cached-feed keys are not added here.
     */
    fun addReaction(feedRank: Int, chainPosition: Int, chainLength: Int, zapDetails: ZapDetails, feedType: String, reactionKey: String) {
        addZapDetails(feedType, feedRank, zapDetails)
        addChainPosition(chainPosition, chainLength, feedType)
        putProperty("reaction_type", reactionKey)
        val analytics = zapDetails.analytics
        if (analytics != null) {
            addAnalytics(analytics)
        }
        val context = this.context
        if (context != null) {
            AnalyticsApiImpl.trackWithProperties(context, "add_reaction", properties)
        }
        val mixpanel = AnalyticsApiImpl.mixpanelController.mixpanel
        if (mixpanel != null) {
            mixpanel.track("add_reaction", propertiesJson)
        }
    }

    /**
     * Sends "click_add_reaction" with zap details, chain position and the zap's analytics. No
     * reaction type is added.
     */
    fun clickAddReaction(zapDetails: ZapDetails, feedType: String, feedRank: Int, chainPosition: Int, chainLength: Int) {
        addZapDetails(feedType, feedRank, zapDetails)
        addChainPosition(chainPosition, chainLength, feedType)
        val analytics = zapDetails.analytics
        if (analytics != null) {
            addAnalytics(analytics)
        }
        val context = this.context
        if (context != null) {
            AnalyticsApiImpl.trackWithProperties(context, "click_add_reaction", properties)
        }
        val mixpanel = AnalyticsApiImpl.mixpanelController.mixpanel
        if (mixpanel != null) {
            mixpanel.track("click_add_reaction", propertiesJson)
        }
    }

    /**
     * Sends "view_reactions" with the same payload as clickAddReaction.
     */
    fun viewReactions(zapDetails: ZapDetails, feedType: String, feedRank: Int, chainPosition: Int, chainLength: Int) {
        addZapDetails(feedType, feedRank, zapDetails)
        addChainPosition(chainPosition, chainLength, feedType)
        val analytics = zapDetails.analytics
        if (analytics != null) {
            addAnalytics(analytics)
        }
        val context = this.context
        if (context != null) {
            AnalyticsApiImpl.trackWithProperties(context, "view_reactions", properties)
        }
        val mixpanel = AnalyticsApiImpl.mixpanelController.mixpanel
        if (mixpanel != null) {
            mixpanel.track("view_reactions", propertiesJson)
        }
    }

    /**
     * Sends the event "click_brirario" after setting zap details, chain position and the zap's
     * analytics.
     */
    fun clickZapBack(zapDetails: ZapDetails, feedType: String, feedRank: Int, chainPosition: Int, chainLength: Int) {
        addZapDetails(feedType, feedRank, zapDetails)
        addChainPosition(chainPosition, chainLength, feedType)
        // These two keys already hold these values from addZapDetails. Setting them again adds
        // duplicate entries to the list and leaves the JSON unchanged.
        putProperty("zap_id", zapDetails._id)
        putProperty("subtext", zapDetails.subText ?: "")
        val analytics = zapDetails.analytics
        if (analytics != null) {
            addAnalytics(analytics)
        }
        val context = this.context
        if (context != null) {
            AnalyticsApiImpl.trackWithProperties(context, "click_brirario", properties)
        }
        val mixpanel = AnalyticsApiImpl.mixpanelController.mixpanel
        if (mixpanel != null) {
            mixpanel.track("click_brirario", propertiesJson)
        }
    }

    /**
     * Null CTA fields are stored as "" so the three keys are always present.
     */
    fun addCtaDetails(details: CTADetails) {
        putProperty("cta_text", details.text ?: "")
        putProperty("cta_type", details.type ?: "")
        putProperty("cta_subtype", details.subType ?: "")
    }

    /**
     * Like feed_rank, this is skipped on the zap details feed. Position is stored one-based (0
     * gives "1"), and length is stored as given.
     */
    fun addChainPosition(chainPosition: Int, chainLength: Int, feedType: String) {
        if (feedType == FeedType.ZAP_DETAILS.feedType) {
            return
        }
        putProperty("chain_position", (chainPosition + 1).toString())
        putProperty("chain_length", chainLength.toString())
    }

    /**
     * The "click_follow" or "click_unfollow" event goes to trackWithProperties whenever a context
     * exists. Only the Mixpanel send depends on the zaps feature flag.
     */
    fun trackFollowClick(
        page_type: String,
        referrer_page_type: String,
        referrer_zap_id: String,
        viewing_profile_name: String,
        viewing_profile_id: String,
        viewing_profile_follow_state: String,
        my_profile_follow_state: String,
        isFollow: Boolean,
        widgetType: String?,
        widgetPosition: Int?,
        widgetFeedRank: Int?
    ) {
        putProperty("page_type", page_type)
        putProperty("referrer_page_type", referrer_page_type)
        putProperty("referrer_zap_id", referrer_zap_id)
        putProperty("viewing_profile_name", viewing_profile_name)
        putProperty("viewing_profile_id", viewing_profile_id)
        putProperty("viewing_profile_follow_state", viewing_profile_follow_state)
        putProperty("my_profile_follow_state", my_profile_follow_state)
        // Each widget field is added only when it is non-null. Position and feed rank are stored
        // one-based, so 0 becomes "1".
        if (widgetType != null) {
            putProperty("widget_type", widgetType)
        }
        if (widgetPosition != null) {
            putProperty("widget_position", (widgetPosition + 1).toString())
        }
        if (widgetFeedRank != null) {
            putProperty("widget_feed_rank", (widgetFeedRank + 1).toString())
        }
        val context = this.context
        if (context != null) {
            AnalyticsApiImpl.trackWithProperties(context, if (isFollow) "click_follow" else "click_unfollow", properties)
        }
        if (isZapsFeatureEnabled()) {
            val event = if (isFollow) "click_follow" else "click_unfollow"
            val mixpanel = AnalyticsApiImpl.mixpanelController.mixpanel
            if (mixpanel != null) {
                mixpanel.track(event, propertiesJson)
            }
        }
    }

    /**
     * Records a response to an incoming follow request. The follow state is fixed at "requested",
     * and the referrer keys are blanked so values from earlier events do not carry over.
     */
    fun trackFollowRequestResponse(
        page_type: String,
        viewing_profile_name: String,
        viewing_profile_id: String,
        my_profile_follow_state: String,
        isConfirmed: Boolean,
        jsonObject: JsonObject?
    ) {
        putProperty("page_type", page_type)
        putProperty("referrer_page_type", "")
        putProperty("referrer_zap_id", "")
        putProperty("viewing_profile_name", viewing_profile_name)
        putProperty("viewing_profile_id", viewing_profile_id)
        putProperty("viewing_profile_follow_state", "requested")
        putProperty("my_profile_follow_state", my_profile_follow_state)
        // All entries of jsonObject are added directly. This differs from trackFollowEvent, which
        // first selects a per-profile entry.
        if (jsonObject != null) {
            addAnalytics(jsonObject)
        }
        val context = this.context
        if (context != null) {
            AnalyticsApiImpl.trackWithProperties(context, if (isConfirmed) "confirm_follow_request" else "reject_follow_request", properties)
        }
        // As in trackFollowClick, only the Mixpanel send depends on the feature flag.
        if (isZapsFeatureEnabled()) {
            val event = if (isConfirmed) "confirm_follow_request" else "reject_follow_request"
            val mixpanel = AnalyticsApiImpl.mixpanelController.mixpanel
            if (mixpanel != null) {
                mixpanel.track(event, propertiesJson)
            }
        }
    }

    /**
     * Sends "follow" or "unfollow". jsonObject is expected to map profile ids to per-profile
     * analytics objects.
     */
    fun trackFollowEvent(
        page_type: String,
        referrer_page_type: String,
        referrer_zap_id: String,
        viewing_profile_name: String,
        viewing_profile_id: String,
        viewing_profile_follow_state: String,
        my_profile_follow_state: String,
        isFollow: Boolean,
        jsonObject: JsonObject?
    ) {
        putProperty("page_type", page_type)
        putProperty("referrer_page_type", referrer_page_type)
        putProperty("referrer_zap_id", referrer_zap_id)
        putProperty("viewing_profile_name", viewing_profile_name)
        putProperty("viewing_profile_id", viewing_profile_id)
        putProperty("viewing_profile_follow_state", viewing_profile_follow_state)
        putProperty("my_profile_follow_state", my_profile_follow_state)
        if (jsonObject != null) {
            // Only the analytics entry of the viewed profile is added.
            val profileAnalytics = jsonObject.get(viewing_profile_id)
            if (profileAnalytics != null) {
                // Gson's asJsonObject throws when the entry for this profile id is not a JSON
                // object, for example a string or an array.
                addAnalytics(profileAnalytics.asJsonObject)
            }
        }
        val context = this.context
        if (context != null) {
            AnalyticsApiImpl.trackWithProperties(context, if (isFollow) "follow" else "unfollow", properties)
        }
        if (isZapsFeatureEnabled()) {
            val event = if (isFollow) "follow" else "unfollow"
            val mixpanel = AnalyticsApiImpl.mixpanelController.mixpanel
            if (mixpanel != null) {
                mixpanel.track(event, propertiesJson)
            }
        }
    }

    /**
     * The referrer arguments are stored under the "referee_" keys. Adds a timestamp and sends
     * "click_invite" without checking the feature flag.
     */
    fun clickInvite(referrerName: String, referrerNumber: String, state: String) {
        putProperty("referee_name", referrerName)
        putProperty("referee_number", referrerNumber.toString())
        putProperty("button_state", state)
        addTimestamp()
        val context = this.context
        if (context != null) {
            AnalyticsApiImpl.trackWithProperties(context, "click_invite", properties)
        }
        val mixpanel = AnalyticsApiImpl.mixpanelController.mixpanel
        if (mixpanel != null) {
            mixpanel.track("click_invite", propertiesJson)
        }
    }

    /**
     * Sends "click_social_sharing_invite" with a timestamp and the platform name. The timestamp is
     * set before the platform, and the order does not affect the values.
     */
    fun clickSocialSharingInvite(platformName: String) {
        addTimestamp()
        putProperty("platform", platformName)
        val context = this.context
        if (context != null) {
            AnalyticsApiImpl.trackWithProperties(context, "click_social_sharing_invite", properties)
        }
        val mixpanel = AnalyticsApiImpl.mixpanelController.mixpanel
        if (mixpanel != null) {
            mixpanel.track("click_social_sharing_invite", propertiesJson)
        }
    }

    /**
     * Reads the stored widget click and impression counters, with 0 when absent, and reports them
     * with the dismissal. Nothing here changes those counters.
     */
    fun dismissWidget(
        widgetType: String,
        position: Int,
        pageType: String,
        dismissAction: String,
        interests: ArrayList<UserInterestObject>?,
        startTime: Long?
    ) {
        val clickPrefs = Prefs.getPreferences()
            ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
        val clickCount = clickPrefs.getInt("user_interest_widget_click_count", 0)
        val impressionPrefs = Prefs.getPreferences()
            ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
        val impressionCount = impressionPrefs.getInt("user_interest_widget_impression_count", 0)
        // Only the names of interests marked selected are collected. A null list gives an empty
        // array.
        val selectedInterests = JSONArray()
        if (interests != null) {
            for (interest in interests) {
                if (interest.isSelected) {
                    selectedInterests.put(interest.name)
                }
            }
        }
        addDuration(startTime)
        putProperty("widget_type", widgetType)
        putProperty("page_type", pageType)
        putProperty("widget_feed_rank", (position + 1).toString())
        putProperty("impression_count", impressionCount.toString())
        putProperty("click_count", clickCount.toString())
        // Written only to the JSON, so the array is sent to Mixpanel but never appears in the list
        // given to trackWithProperties.
        propertiesJson.put("interest_selected", selectedInterests)
        // When interests is null, the nullable Int's toString yields the text "null" rather than
        // removing the key.
        putProperty("count_interests", interests?.size.toString())
        putProperty("dismiss_action", dismissAction)
        val context = this.context
        if (context != null) {
            AnalyticsApiImpl.trackWithProperties(context, "dismiss_widget", properties)
        }
        val mixpanel = AnalyticsApiImpl.mixpanelController.mixpanel
        if (mixpanel != null) {
            mixpanel.track("dismiss_widget", propertiesJson)
        }
    }

    /**
     * Sends "interest_details" without checking the feature flag. The selected names are gathered
     * before the removal step, so they can include interests that are then removed.
     */
    fun trackInterestDetails(
        interests: ArrayList<UserInterestObject>?,
        removedInterests: ArrayList<UserInterestObject>?,
        position: Int,
        pageType: String,
        widgetType: String
    ) {
        val selectedInterests = JSONArray()
        if (interests != null) {
            for (interest in interests) {
                if (interest.isSelected) {
                    selectedInterests.put(interest.name)
                }
            }
        }
        // Removes entries equal to those in removedInterests from the caller's own list, so the
        // caller sees the shorter list after this call.
        if (interests != null) {
            interests.removeAll(removedInterests ?: emptyList())
        }
        // Counted after the removal. For example, 5 interests with 2 removed and 3 selected gives
        // before_interest_count "3" and after_interest_count "3".
        putProperty("before_interest_count", interests?.size.toString())
        putProperty("after_interest_count", selectedInterests.length().toString())
        propertiesJson.put("interest_selected", selectedInterests)
        putProperty("widget_type", widgetType)
        putProperty("page_type", pageType)
        putProperty("widget_feed_rank", (position + 1).toString())
        val context = this.context
        if (context != null) {
            AnalyticsApiImpl.trackWithProperties(context, "interest_details", properties)
        }
        val mixpanel = AnalyticsApiImpl.mixpanelController.mixpanel
        if (mixpanel != null) {
            mixpanel.track("interest_details", propertiesJson)
        }
    }

    /**
     * Sends nothing, and adds no properties, unless the zaps feature flag is on. The pairs are
     * applied after the duration, so a pair named "duration" replaces it in the JSON.
     */
    fun trackEventWithProperties(eventName: String, startTime: Long?, list: List<Pair<String, String>>?) {
        if (isZapsFeatureEnabled()) {
            addDuration(startTime)
            if (list != null) {
                for (pair in list) {
                    putProperty(pair.first, pair.second)
                }
            }
            val context = this.context
            if (context != null) {
                AnalyticsApiImpl.trackWithProperties(context, eventName, properties)
            }
            val mixpanel = AnalyticsApiImpl.mixpanelController.mixpanel
            if (mixpanel != null) {
                mixpanel.track(eventName, propertiesJson)
            }
        }
    }

    /**
     * Flag-gated like trackEventWithProperties. A null zapId leaves any earlier "zap_id" in the
     * stores.
     */
    fun trackZapEvent(eventName: String, zapId: String?, startTime: Long?) {
        if (isZapsFeatureEnabled()) {
            addDuration(startTime)
            if (zapId != null) {
                putProperty("zap_id", zapId)
            }
            val context = this.context
            if (context != null) {
                AnalyticsApiImpl.trackWithProperties(context, eventName, properties)
            }
            val mixpanel = AnalyticsApiImpl.mixpanelController.mixpanel
            if (mixpanel != null) {
                mixpanel.track(eventName, propertiesJson)
            }
        }
    }

    /**
     * Reports an impression with the stored click and impression counters, and the duration when a
     * start time is given.
     */
    fun viewWidget(widgetType: String, position: Int, pageType: String, startTime: Long?, widgetName: String?) {
        val clickPrefs = Prefs.getPreferences()
            ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
        val clickCount = clickPrefs.getInt("user_interest_widget_click_count", 0)
        val impressionPrefs = Prefs.getPreferences()
            ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
        val impressionCount = impressionPrefs.getInt("user_interest_widget_impression_count", 0)
        addDuration(startTime)
        putProperty("widget_type", widgetType)
        putProperty("page_type", pageType)
        putProperty("widget_feed_rank", (position + 1).toString())
        putProperty("impression_count", impressionCount.toString())
        putProperty("click_count", clickCount.toString())
        // A null widgetName is stored as the text "null", because toString on a nullable value
        // does not remove the key.
        putProperty("widget_name", widgetName.toString())
        val context = this.context
        if (context != null) {
            AnalyticsApiImpl.trackWithProperties(context, "view_widget", properties)
        }
        val mixpanel = AnalyticsApiImpl.mixpanelController.mixpanel
        if (mixpanel != null) {
            mixpanel.track("view_widget", propertiesJson)
        }
    }

    /**
     * Has the same counters as viewWidget but no duration. "click_show_all" is added only when
     * showAll is non-null.
     */
    fun clickWidget(widgetType: String, position: Int, pageType: String, showAll: Boolean?) {
        val clickPrefs = Prefs.getPreferences()
            ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
        val clickCount = clickPrefs.getInt("user_interest_widget_click_count", 0)
        val impressionPrefs = Prefs.getPreferences()
            ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
        val impressionCount = impressionPrefs.getInt("user_interest_widget_impression_count", 0)
        putProperty("widget_type", widgetType)
        putProperty("page_type", pageType)
        putProperty("widget_feed_rank", (position + 1).toString())
        putProperty("impression_count", impressionCount.toString())
        putProperty("click_count", clickCount.toString())
        if (showAll != null) {
            putProperty("click_show_all", showAll.toString())
        }
        val context = this.context
        if (context != null) {
            AnalyticsApiImpl.trackWithProperties(context, "click_widget", properties)
        }
        val mixpanel = AnalyticsApiImpl.mixpanelController.mixpanel
        if (mixpanel != null) {
            mixpanel.track("click_widget", propertiesJson)
        }
    }

    /**
     * Static helpers for callers that hold a ZapAnalytics instance and use fixed defaults for some
     * arguments.
     */
    companion object {
        @JvmStatic
        fun viewZapUncached(
            zapAnalytics: ZapAnalytics,
            zapDetails: ZapDetails,
            startTime: Long?,
            feedType: String,
            feedRank: Int,
            chainPosition: Int,
            chainLength: Int
        ) {
            // Forwards to viewZap with cachedFeed false, so "cached_feed" is sent as "false".
            zapAnalytics.viewZap(zapDetails, startTime, feedType, feedRank, chainPosition, chainLength, false)
        }

        @JvmStatic
        fun trackFollowSimple(
            zapAnalytics: ZapAnalytics,
            page_type: String,
            referrer_page_type: String,
            referrer_zap_id: String,
            viewing_profile_name: String,
            viewing_profile_id: String,
            viewing_profile_follow_state: String,
            my_profile_follow_state: String,
            isFollow: Boolean
        ) {
            // Passes null for all three widget arguments, so no widget keys are added by this
            // call.
            zapAnalytics.trackFollowClick(
                page_type,
                referrer_page_type,
                referrer_zap_id,
                viewing_profile_name,
                viewing_profile_id,
                viewing_profile_follow_state,
                my_profile_follow_state,
                isFollow,
                null,
                null,
                null
            )
        }
    }
}
