/*
 * Invite payload of contacts plus text, link and image to share; redeemed count may be null.
 */
package com.dravaro.network.data.zap.invite

import androidx.annotation.Keep

@Keep
data class InviteContactListResponseBody(
    val contacts: List<InviteContactList>,
    val inviteText: String,
    val inviteLink: String,
    val inviteImageUrl: String,
    val inviteRedeemedCount: Int?,
)
