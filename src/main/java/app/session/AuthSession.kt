package app.session

import com.pixplicity.easyprefs.library.Prefs

/** The signed-in session as the network layer reads it: the stored access token and user id. */
object AuthSession {
    fun isLoggedIn(): Boolean = getToken().isNotEmpty()

    fun getToken(): String = Prefs.getString("access_token", "")

    fun getAccessToken(): String = getToken()

    fun accessToken(): String = getToken()

    fun getUserId(): String = Prefs.getString("user_id", "")
}
