package com.dravaro.network.remote.data

import androidx.annotation.Keep

/**
 * Wrapper classes between KYC Params
 */
@Keep
data class KYCInfo (
    val pan : String,
    val panName : String,
    val phone : String,
    val dob : String,
    val name : String,
    val bankAccount : String,
    val ifsc : String
)
