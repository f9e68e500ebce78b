package com.dravaro.util

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue
import config.RemoteConfigUtil

/**
 * Typed reads of Remote Config keys. Each returns null when the key has no fetched or default
 * value, or when the value has another type, so that the caller's own default applies.
 */
object RoomRemoteConfigHelper {
    private fun valueOf(key: String): FirebaseRemoteConfigValue? =
        RemoteConfigUtil.remoteConfig?.getValue(key)?.takeIf { it.source != FirebaseRemoteConfig.VALUE_SOURCE_STATIC }

    fun getLongValue(key: String): Long? = valueOf(key)?.let { runCatching { it.asLong() }.getOrNull() }

    fun getDoubleValue(key: String): Double? = valueOf(key)?.let { runCatching { it.asDouble() }.getOrNull() }

    fun getStringValue(key: String): String? = valueOf(key)?.asString()

    fun getLong(key: String): Long? = getLongValue(key)

    fun getString(key: String): String? = getStringValue(key)
}
