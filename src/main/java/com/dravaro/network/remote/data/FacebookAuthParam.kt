package com.dravaro.network.remote.data

import androidx.annotation.Keep

/**
 * Wrapper classes between Facebook Auth Params
 */
@Keep
data class FacebookAuthParam(
    val accessToken: String
)
