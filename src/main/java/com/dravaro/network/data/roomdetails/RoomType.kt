package com.dravaro.network.data.roomdetails

import androidx.annotation.Keep

/**
 * Each type carries its lowercase string value, separate from the constant name.
 */
@Keep
//room type enum class
enum class RoomType(val value: String) {
    AUDIO("audio"),
    CHAT("chat")
}
