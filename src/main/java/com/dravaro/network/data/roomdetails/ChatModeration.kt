/*
 * Serializable holder for one flag, linksAllowed, kept from shrinking by @Keep.
 */
package com.dravaro.network.data.roomdetails

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class ChatModeration(val linksAllowed: Boolean): Serializable
