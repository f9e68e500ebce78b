/*
 * Holds a non-null message plus an optional Gson JsonObject of analytics.
 */
package com.dravaro.network.data.clubdetail

import androidx.annotation.Keep
import com.google.gson.JsonObject

@Keep
data class FollowProfileAction(val message: String, val analytics: JsonObject?)
