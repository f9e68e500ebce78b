/*
 * Holds a user's payment and social handles; every field may be null.
 */
package com.dravaro.network.remote.data

import androidx.annotation.Keep

@Keep
data class SocialInfo(
    val paytm: String?,
    val upiHandle: String?,
    val twitterHandle: String?,
    val facebookHandle: String?,
    val instagramHandle: String?,
) {
    companion object
}
