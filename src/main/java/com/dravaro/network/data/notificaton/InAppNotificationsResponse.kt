/*
 * Response holder that wraps a list of InAppNotificationItem entries in its data field.
 */
package com.dravaro.network.data.notificaton

import androidx.annotation.Keep

@Keep
data class InAppNotificationsResponse(
    val data: List<InAppNotificationItem>,
)
