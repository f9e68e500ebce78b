/*
 * Nests AddOrEditRoomInfo, with its type, name and details, under a single data field.
 */
package com.dravaro.network.data.editroom

import androidx.annotation.Keep

@Keep
data class EditRoomInfoRequest(
    val data: AddOrEditRoomInfo
)
