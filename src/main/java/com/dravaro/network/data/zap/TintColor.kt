/*
 * Holds srgba and rgba integer arrays; the generated equals compares them by reference.
 */
package com.dravaro.network.data.zap

import androidx.annotation.Keep

@Keep
data class TintColor(
    val srgba: Array<Int?>,
    val rgba: Array<Int?>
)
