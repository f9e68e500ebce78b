/*
 * Handles sign-in results for login screens and persists the signed-in user's profile, feature
 * flags and club data to Prefs. onActivityResult reads an access token from the returned intent
 * and passes it to the Google or Facebook sync call of the activity-scoped HomeViewModel, chosen
 * by a type extra. saveMeResponse writes the server's user data key by key, calls saveFeatureFlags
 * for the flag booleans and analytics opt-in, and on first setup fills the primary-club keys from
 * the first club.
 */
package gg.veldafen.android.ui

import android.content.Intent
import android.util.Log
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import app.analytics3.AnalyticsApiImpl
import app.home.HomeViewModel
import app.home.downloadIntroVideo
import app.home.syncFBAccessToken
import app.registry.ServiceRegistry
import chat.events.ChatListener
import com.google.gson.Gson
import com.dravaro.network.remote.data.MeResponse
import config.RemoteConfigUtil
import gg.veldafen.auth.util.AuthPrefsUtil
import gg.veldafen.auth.util.UserUtil
import gg.veldafen.streamer.ui.elveRel.gameSelect.FeatureFlags
import com.pixplicity.easyprefs.library.Prefs
import reporting.ErrorReporter

open class BaseLoginActivity : AppCompatActivity() {

    /**
     * Created on first access through getViewModel and scoped to this activity, so every call here
     * works on the same HomeViewModel instance.
     */
    private val viewModelLazy: Lazy<HomeViewModel> = viewModels<HomeViewModel>()

    fun getViewModel(): HomeViewModel {
        return viewModelLazy.value
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results for request code 1212 are handled, and only when the intent carries an
        // access_token extra; otherwise nothing happens.
        if (requestCode == 1212) {
            val accessToken = data?.getStringExtra("access_token")
            if (data != null && accessToken != null) {
                val type = data.getStringExtra("type")
                // A missing create_account_if_not_exist extra defaults to true.
                val createAccountIfNotExist = data.getBooleanExtra("create_account_if_not_exist", true)
                // Only the google_sign_in and fb_sign_in types are acted on; any other or absent
                // type leaves the token unused.
                when (type) {
                    "google_sign_in" -> {
                        getViewModel().syncGoogleAccessToken(accessToken, createAccountIfNotExist, this)
                    }
                    "fb_sign_in" -> {
                        // The Facebook sync is an imported extension function on HomeViewModel, so
                        // it takes the activity as its first argument.
                        getViewModel().syncFBAccessToken(this, accessToken, createAccountIfNotExist)
                    }
                }
            }
        }
    }

    /**
     * Each flag is stored under its FEATURE_ key as false when the flags object or the field is
     * null, e.g. null flags turn all four keys off and opt out of analytics.
     */
    fun saveFeatureFlags(featureFlags: FeatureFlags?) {
        Prefs.putBoolean("FEATURE_REGISTRATION",
            featureFlags?.registration ?: false
        )
        Prefs.putBoolean("FEATURE_ZAPS",
            featureFlags?.zaps ?: false
        )
        Prefs.putBoolean("FEATURE_ROOMS",
            featureFlags?.rooms ?: false
        )
        Prefs.putBoolean("FEATURE_STREAMER",
            featureFlags?.stream ?: false
        )
        // The zaps flag also drives the optInZap key and the analytics opt-in, so both follow it.
        if (featureFlags?.zaps == true) {
            Prefs.putBoolean("optInZap", true)
            AnalyticsApiImpl.mixpanelController.setOptIn(this, true)
        } else {
            AnalyticsApiImpl.mixpanelController.setOptIn(this, false)
            Prefs.putBoolean("optInZap", false)
        }
    }

    /**
     * Null string fields are stored as empty strings. When no primary club is stored yet, the club
     * list must hold at least one entry, since the first club is read then.
     */
    fun saveMeResponse(meResponse: MeResponse) {
        val userId = meResponse.data._id ?: ""
        val accessToken = meResponse.data.accessToken
        Log.d("RoomPrefsUtil", "saveAccessToken")
        Prefs.putString("access_token", accessToken)
        Prefs.putString("user_id", userId)
        Prefs.putString("first_name", meResponse.data.firstName ?: "")
        Prefs.putString("last_name", meResponse.data.lastName ?: "")
        // First and last name are joined with a space, e.g. first "A" and null last gives "A ".
        Prefs.putString("user_name",
            "${meResponse.data.firstName ?: ""} ${meResponse.data.lastName ?: ""}"
        )
        Prefs.putString("profile_pic_url",
            meResponse.data.profilePicUrl ?: ""
        )
        Prefs.putString("email", meResponse.data.email ?: "")
        Prefs.putBoolean("new_user", meResponse.data.newUser)
        Prefs.putString("firebase_token", meResponse.data.firebaseToken)
        Prefs.putString("app_header_text",
            meResponse.data.appHeaderText ?: ""
        )
        Prefs.putString("app_icon_url",
            meResponse.data.appIconUrl ?: ""
        )
        Prefs.putString("user_phone_number",
            meResponse.data.phoneNumber ?: ""
        )
        // Any exception from the KYC writes or the Gson serialisation is swallowed, so the
        // remaining fields are still saved.
        try {
            Prefs.putString(
                "kycStatus", meResponse.data.kycStatus ?: ""
            )
            val gson = Gson()
            val kycDetails: String = gson.toJson(meResponse.data.kycDetails)
            Prefs.putString("kycDetails", kycDetails)
        } catch (e: Exception) {}

        saveFeatureFlags(meResponse.data.featureFlags)

        // When the server sends no contactList value, the OPTIONAL preference value is stored
        // instead.
        val hasOptedInForContactListSharing=
            (meResponse.data.contactList?:
            UserUtil.ContactListSharingPreference.OPTIONAL.value)

        Prefs.putString(
            "has_synced_contact_list",
            hasOptedInForContactListSharing
        )

        // Per-club booleans are keyed by prefix plus club id, e.g. prefix have_marked_bestie and
        // id c1 give have_marked_bestiec1; null values become false.
        meResponse.data.clubs.forEach {
            val hasSelectedMarkedBestie = it.markedBesties ?: false
            val clubId = it._id
            Prefs.putBoolean("have_marked_bestie" + clubId, hasSelectedMarkedBestie)
        }
        meResponse.data.clubs.forEach {
            val canSkipTopic = it.canInvitePeople?: false
            val clubId = it._id
            Log.d("canInvitePeople", "$canSkipTopic clubId: $clubId")
            Prefs.putBoolean("can_invite_people" + clubId, canSkipTopic)
        }

        // The whole club list is also stored as one JSON string.
        val list = meResponse.data.clubs
        val ownedClubJson = Gson().toJson(list)

        Prefs.putString("owned_club_list", ownedClubJson)

        meResponse.data.clubs.forEach {
            val canSkipTopic = it.shouldShowRecommendedProfiles ?: false
            val clubId = it._id
            Prefs.putBoolean("should_show_recommendation" + clubId, canSkipTopic)
        }

        // The birth date page is flagged to show for any club whose birthDate is null or empty.
        meResponse.data.clubs.forEach {
            val birthDatePageShown = it.birthDate
            val clubId = it._id
            if (birthDatePageShown.isNullOrEmpty()) {
                Prefs.putBoolean("should_show_birthdate_page" + clubId, true)
            } else {
                Prefs.putBoolean("should_show_birthdate_page" + clubId, false)
            }
        }

        // Null topics are saved as an empty list.
        meResponse.data.clubs.forEach {
            UserUtil.saveSelectedInterests(it._id, it.topics ?: emptyList())
        }

        // The primary club and the error-reporter user properties are set only when no primary
        // club is stored, so a stored choice is kept on later saves.
        if (AuthPrefsUtil.getPrimaryClub().isEmpty()) {
            val club = meResponse.data.clubs[0]
            Prefs.putString("primary_club", club._id)
            Prefs.putString("primary_club_name", club.name)
            Prefs.putString("primary_club_handle", club.username)
            Prefs.putString("primary_club_thumbnail", club.thumbnailUrl)
            Prefs.putString("primary_club_token", club.clubToken)
            Prefs.putInt("agoraUid", club.agoraUid)

            // Each ServiceRegistry lookup may return null, in which case that call is skipped.
            ServiceRegistry.getService(ErrorReporter::class.java)?.setUserId(userId)

            ServiceRegistry.getService(ErrorReporter::class.java)?.addProperty(Pair("first_name", meResponse.data.firstName  ?: ""))
            ServiceRegistry.getService(ErrorReporter::class.java)?.addProperty(Pair("last_name", meResponse.data.lastName  ?: ""))
            ServiceRegistry.getService(ErrorReporter::class.java)?.addProperty(Pair("email", meResponse.data.email  ?: ""))

        }

        // Runs on every save, not only on first setup, passing the current Firebase token to a
        // registered chat listener.
        ServiceRegistry.getService(ChatListener::class.java)?.onTokenRefresh(meResponse.data.firebaseToken)

        // Streaming accounts are serialised to JSON with Gson before storing.
        val streamingAccountsJson = Gson().toJson(meResponse.data.streamingAccounts)
        Prefs.putString("streaming_accounts", streamingAccountsJson)
    }

    fun downloadOnboardingVideo() {
        // Falls back to an empty URL when remote config is null or getString returns null, then
        // hands the URL and this activity to downloadIntroVideo.
        val mVideoUrl = RemoteConfigUtil.remoteConfig
            ?.getString("ob_video_url")
            ?: ""
        getViewModel().downloadIntroVideo(mVideoUrl, this)
    }
}
