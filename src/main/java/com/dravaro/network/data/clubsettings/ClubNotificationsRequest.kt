/*
 * Wraps one subscription type string for a club's notification setting; NotificationType lists
 * always, sometimes and never.
 */
package com.dravaro.network.data.clubsettings

import androidx.annotation.Keep

@Keep
data class ClubNotificationsRequest(
    val subscriptionType: String,
)
