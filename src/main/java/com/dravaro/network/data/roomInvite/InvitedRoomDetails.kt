/*
 * Holds an invited room's id, thumbnail URL, name and member count, and Parcelize generates its
 * Parcelable code.
 */
package com.dravaro.network.data.roomInvite

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class InvitedRoomDetails (
    private val _id : String,
    private val thumbnailUrl : String,
    val name : String,
    private val memberCount : Int
) : Parcelable {
    fun getMemberCount(): Int {
        return memberCount
    }

    fun getThumbnailUrl(): String {
        return thumbnailUrl
    }
}
