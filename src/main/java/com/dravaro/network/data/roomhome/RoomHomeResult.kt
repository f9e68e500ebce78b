/*
 * Groups the room home payload: personal rooms, clubs, channel names, activities, and separate
 * icon options for rooms and clubs.
 */
package com.dravaro.network.data.roomhome

import androidx.annotation.Keep

@Keep
data class RoomHomeResult(
    val type: String,
    val personalRooms: PersonalRoom,
    val clubs: List<Club>,
    val pusherChannels: List<String>,
    val activities: List<RoomsActivity>,
    val roomOptions: IconOptions,
    val clubOptions: IconOptions
)
