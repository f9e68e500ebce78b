/*
 * Describes one room member's identity, role, host and activity flags, and audio state; publisher,
 * interaction, muted and the two volume fields are mutable.
 */
package com.dravaro.network.data.roomdetails

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class RoomMemberInfo(
    val id: String,
    val firstName: String,
    val lastName: String,
    val profilePicUrl: String,
    val agoraUid: Int,
    var publisher: Boolean,
    val host: Boolean,
    val active: Boolean,
    val role: String,
    val handRaised: Boolean?,
    val score: Double?,
    var interaction: String?,
    var muted: Boolean = false,
    var volumeInfo: Int? = null,
    var audioOutputVolumeInfo: Int? = null
) : Serializable{
    /**
     * No-argument form: empty strings, uid -1, false flags, score 1.0, empty interaction; muted
     * and volumes keep their defaults.
     */
    constructor() : this("", "", "", "", -1, false, false, false, "", false, 1.0, "")

    fun getVolumeInfoInt() : Int{
        // A null volume reads as 0.
        return volumeInfo?.toInt()?: 0
    }
}
