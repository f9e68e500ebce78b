/*
 * Pairs an icon's selected-state URL with its unselected-state URL.
 */
package com.dravaro.network.data.roomhome

import androidx.annotation.Keep

@Keep
data class IconsUrls(
    val iconSelectedUrl: String,
    val iconUnselectedUrl: String
)
