/*
 * Wraps one nullable photoEditModel string, so a missing model is held as null.
 */
package com.dravaro.network.data.zap

import androidx.annotation.Keep

@Keep
data class Metadata(
    val photoEditModel: String?
)
