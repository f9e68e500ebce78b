/*
 * Contract for session consumers: an enabled flag, its SessionSource, and a setter that takes
 * SessionDetails holding the session id.
 */
package session.data

interface SessionProvider {
    fun isEnabled(): Boolean
    fun getSource(): SessionSource
    fun setSessionDetails(sessionDetails: SessionDetails)

    enum class SessionSource {
        CRASHLYTICS,
        PERFORMANCE,
        MATT_SAYS_HI
    }

    data class SessionDetails(
        val sessionId: String
    )
}
