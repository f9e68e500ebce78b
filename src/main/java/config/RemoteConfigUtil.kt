package config

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/**
 * The app's Remote Config instance. Its values are fetched and activated once, on first use;
 * until then (or when the fetch fails) every key reads as unset.
 */
object RemoteConfigUtil {
    val remoteConfig: FirebaseRemoteConfig? by lazy {
        FirebaseRemoteConfig.getInstance().also { it.fetchAndActivate() }
    }
}
