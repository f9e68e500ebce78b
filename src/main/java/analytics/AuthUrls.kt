package analytics

import gg.veldafen.android.BackendUrl

/**
 * The pages the streaming setup opens in a custom tab to link a YouTube (Google) or Twitch account.
 * They are served by the backend the app talks to, which hands the code back to the app's deep link.
 */
object AuthUrls {
    private fun authorize(provider: String) =
        BackendUrl.of("https://api.streamapp.example") + "/api/v1/oauth/authorize/" + provider

    fun getGoogleAuthUrl(): String = authorize("google")

    fun youtubeAuthUrl(): String = getGoogleAuthUrl()

    fun twitchLoginUrl(): String = authorize("twitch")

    fun getDefaultAuthUrl(): String = twitchLoginUrl()
}
