/*
 * Lists the notification levels always, sometimes and never, and each constant's name matches its
 * string argument.
 */
package com.dravaro.network.data.clubsettings

import androidx.annotation.Keep

@Keep
enum class NotificationType(subscriptionType: String) {
    always("always"),
    sometimes("sometimes"),
    never("never"),
}
