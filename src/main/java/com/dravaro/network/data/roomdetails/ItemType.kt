/*
 * Enumerates item kinds, each carrying its camel-case string in value.
 */
package com.dravaro.network.data.roomdetails

import androidx.annotation.Keep

@Keep
enum class ItemType(val value: String) {
    ROOM_ENTRY("roomEntry"),
    DONATION("donation")
}
