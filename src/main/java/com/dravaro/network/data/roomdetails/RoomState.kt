/*
 * Pairs each room state with its lowercase string value, "ended" or "created".
 */
package com.dravaro.network.data.roomdetails

import androidx.annotation.Keep

@Keep
enum class RoomState(val value: String) {
    ENDED("ended"),
    CREATED("created")
}
