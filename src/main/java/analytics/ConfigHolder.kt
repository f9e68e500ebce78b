package analytics

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import config.RemoteConfigUtil

/** Reads of the app's Remote Config values by key (an unset key reads as empty). */
object ConfigHolder {
    val config: FirebaseRemoteConfig? get() = RemoteConfigUtil.remoteConfig

    fun getConfigValue(key: String): String? = config?.getString(key)

    fun getString(key: String): String = config?.getString(key).orEmpty()
}
