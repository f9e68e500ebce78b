/*
 * Wraps one ContactListResponseBody in a data field; @Keep keeps its names from being stripped by
 * code shrinking.
 */
package com.example.turnip_media_creator.network.data

import androidx.annotation.Keep

@Keep
data class SelectFriendContactList(
    val data: ContactListResponseBody
)
