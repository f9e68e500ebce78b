/*
 * Because every field has a default, the class gets a no-argument constructor and the counter
 * starts at zero.
 */
package com.dravaro.firebaseDatabase.data

import androidx.annotation.Keep

@Keep
data class RoomChatMetaData(
    val counter: Int = 0
)
