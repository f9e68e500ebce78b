/*
 * Maps each widget kind to the string value held in type.
 */
package com.dravaro.network.data.zap

import androidx.annotation.Keep

@Keep
enum class WidgetType(val type:String) {
    USER_INTEREST_TOPIC("userTopicFirst"),
    FOLLOW_RECOMMENDATION("followRecommendation"),
    BANNER("banner"),
    USER_TOPIC("userTopicSecond")
}
