/*
 * Row kinds in the notifications list, each with a fixed integer code.
 */
package com.dravaro.ui.inAppNotifications

import androidx.annotation.Keep

@Keep
enum class NotificationItemType(val type: Int) {
    BANNER_ITEM(0),
    FOLLOW_ITEM(1),
    ZAP_ITEM(2),
    FOLLOW_REQUEST_GROUP(3),
    FOLLOW_REQUEST(4),
    ZAP_GUESS_RESULT(5)
}
