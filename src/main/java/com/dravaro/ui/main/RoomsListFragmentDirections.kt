/*
 * Builds the NavDirections for the room and club details screens reachable from the rooms list, so
 * callers never construct the action classes themselves.
 */
package com.dravaro.ui.main

import androidx.navigation.NavDirections
import app.rooms.adapter.RoomsListToClubDetailsAction
import app.rooms.adapter.RoomsListToRoomDetailsAction

/** The navigation actions that start at roomsListFragment. */
class RoomsListFragmentDirections private constructor() {
    companion object {
        /**
         * The six arguments go to RoomsListToRoomDetailsAction in this same order.
         */
        fun actionToRoomDetails(
            roomId: String,
            roomName: String,
            agoraChannel: String,
            thumbnailUrl: String,
            isInvited: Boolean,
            clubId: String
        ): NavDirections =
            RoomsListToRoomDetailsAction(roomId, roomName, agoraChannel, thumbnailUrl, isInvited, clubId)

        fun actionToClubDetails(clubId: String): NavDirections = RoomsListToClubDetailsAction(clubId)
    }
}
