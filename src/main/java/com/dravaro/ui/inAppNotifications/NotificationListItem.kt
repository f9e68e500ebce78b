/*
 * Pairs a notification item type with an untyped, mutable payload.
 */
package com.dravaro.ui.inAppNotifications

import androidx.annotation.Keep

@Keep
data class NotificationListItem(
    val itemType: NotificationItemType,
    var data: Any?
)
