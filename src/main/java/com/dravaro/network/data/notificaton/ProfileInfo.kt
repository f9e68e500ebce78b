/*
 * A profile linked to a notification, where only followed, myFollowState and accepted are var and
 * can be changed after construction.
 */
package com.dravaro.network.data.notificaton

import androidx.annotation.Keep

@Keep
data class ProfileInfo(
    var followed: Boolean,
    val profileId: String,
    val profileName: String,
    val profilePic: String,
    val _id: String,
    var myFollowState: String,
    val `private`: Boolean,
    var accepted: Boolean
)
