/*
 * Holds one activity log entry: an action and message tied to a club and room, with its update
 * time and the targeting user's details.
 */
package com.dravaro.network.data.audit

import androidx.annotation.Keep

@Keep
data class ActivityLogItem(
     val action: String,
     val clubId: String,
     val updatedAt: String,
     val message: String,
     val roomId: String,
     val targetedByUserFirstName: String,
     val targetedByUserId: String,
     val targetedByUserProfilePic: String
)
