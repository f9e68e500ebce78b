package session

import app.session.AuthSession

/** The signed-in user, as the screens that route by login state read it. */
object UserSession {
    fun isLoggedIn(): Boolean = AuthSession.isLoggedIn()

    fun getAccessToken(): String = AuthSession.getAccessToken()
}
