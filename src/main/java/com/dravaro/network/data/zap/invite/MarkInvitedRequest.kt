/*
 * Holds an invite status string and a phone number together.
 */
package com.dravaro.network.data.zap.invite

import androidx.annotation.Keep

@Keep
data class MarkInvitedRequest(val inviteStatus: String, val phoneNumber: String)
