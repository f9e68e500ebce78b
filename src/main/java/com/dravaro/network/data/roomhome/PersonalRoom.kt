/*
 * Wraps one non-null room count, the only field of this type.
 */
package com.dravaro.network.data.roomhome

import androidx.annotation.Keep

@Keep
data class PersonalRoom(
    val roomsCount: Int
)
