package com.dravaro.network.remote.data

import androidx.annotation.Keep

/**
 * Wrapper classes between Google Auth Params
 */
@Keep
data class GoogleAuthParam(
    val authcode: String
)
