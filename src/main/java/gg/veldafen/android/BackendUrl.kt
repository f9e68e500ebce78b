package gg.veldafen.android

/**
 * The one setting behind the app's backend base URLs: the system property turnip.backend.url when it
 * is set (the start command and the tests point it at the backend stand-in on this machine), else
 * the host that the caller names.
 */
object BackendUrl {
    @JvmStatic
    fun of(host: String): String = System.getProperty("turnip.backend.url") ?: host
}
