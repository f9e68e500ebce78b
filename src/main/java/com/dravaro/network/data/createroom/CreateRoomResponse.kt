/*
 * Wraps the room object that a create-room response returns under its data key.
 */
package com.dravaro.network.data.createroom

import androidx.annotation.Keep
import com.dravaro.network.data.roomList.Room

@Keep
class CreateRoomResponse (
    val data: Room)
