/*
 * Pairs an integer id, zero by default, with a home-feed page body; the hashCode override combines
 * both fields.
 */
package com.dravaro.network.data.zap

import androidx.annotation.Keep

@Keep
data class ZapListForHome (

	val id: Int = 0,
	val data: ZapListForHomeBody,
) {
	override fun hashCode(): Int {
		var result = id
		result = 31 * result + data.hashCode()
		return result
	}
}
