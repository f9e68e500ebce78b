/*
 * Top-level profile response holding its page body under a single data field.
 */
package com.dravaro.network.data.zap

import androidx.annotation.Keep

@Keep
data class ZapListForProfileResponse(
	val data: ZapListForProfileBody,
)
