package app.session

/** Told when the user signs in or out, so screens that show account data can reload it. */
interface AuthStateListener {
    fun onAuthChanged()
}

/** The screens currently listening for sign-in changes. */
object AuthStateRegistry {
    val listeners = mutableListOf<AuthStateListener>()
}
