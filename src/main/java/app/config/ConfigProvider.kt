package app.config

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/**
 * The Remote Config that request headers read their keys from, looked up in ServiceRegistry.
 */
interface ConfigProvider {
    fun getConfig(): FirebaseRemoteConfig?
}
