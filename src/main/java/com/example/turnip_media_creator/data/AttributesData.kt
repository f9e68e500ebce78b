/*
 * Two flags marking content as anonymous and as guessable.
 */
package com.example.turnip_media_creator.data

import androidx.annotation.Keep

@Keep
data class AttributesData(
    val anonymous: Boolean,
    val guessable: Boolean,
)
