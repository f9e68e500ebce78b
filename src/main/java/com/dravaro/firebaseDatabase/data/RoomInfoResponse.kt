/*
 * Carries a room record with members mapped by string key; all-default properties yield a
 * no-argument constructor.
 */
package com.dravaro.firebaseDatabase.data

import androidx.annotation.Keep
import com.dravaro.network.data.roomdetails.RoomMemberInfo
import java.util.HashMap

@Keep
data class RoomInfoResponse(
    val clubId: String = "",
    val hasAudience: Boolean = false,
    val members: HashMap<String, RoomMemberInfo>? = HashMap(),
    val roomId: String = ""
)
