/*
 * Wraps a list of UserInterestObject values under a single topics property.
 */
package com.dravaro.network.data.zap

import androidx.annotation.Keep
import gg.veldafen.auth.network.data.UserInterestObject

@Keep
data class AllTopicsList(val topics : List<UserInterestObject>)
