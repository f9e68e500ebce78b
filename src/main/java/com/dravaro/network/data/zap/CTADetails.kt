/*
 * Groups a call-to-action's text, colours, icon, type and targets; sourceZapId, link and
 * allowedModules are var and nullable, so callers can set them after construction.
 */
package com.dravaro.network.data.zap

import androidx.annotation.Keep

@Keep
data class CTADetails(
    val text:String,
    val textColor:String,
    val briraRioParentId: String,
    val allowedBriraRioCoverTypes: Array<String>,
    val backgroundColor:String,
    val iconUrl:String,
    val type:String,
    val subType:String,
    var sourceZapId: String?,
    var link: String?,
    var allowedModules: Array<String>?,
    val deepLink: String?,
)
