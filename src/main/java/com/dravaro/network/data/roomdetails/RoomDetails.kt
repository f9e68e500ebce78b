/*
 * Serializable room details whose description, event time, prize money and cover image may be
 * null.
 */
package com.dravaro.network.data.roomdetails

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class RoomDetails(
    val description: String?,
    val eventTime: String?,
    val prizeMoney: Int?,
    val coverImageUrl: String?
) : Serializable
