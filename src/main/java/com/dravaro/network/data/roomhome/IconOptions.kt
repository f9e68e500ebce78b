/*
 * Wraps a list of selected and unselected icon URL pairs.
 */
package com.dravaro.network.data.roomhome

import androidx.annotation.Keep

@Keep
data class IconOptions(
    val iconUrls: List<IconsUrls>
)
