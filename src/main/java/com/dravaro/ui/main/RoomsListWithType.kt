/*
 * Pairs an untyped, read-only payload with its ContentType tag.
 */
package com.dravaro.ui.main

import androidx.annotation.Keep

@Keep
data class RoomsListWithType(
    val contentType: ContentType,
    val data: Any?
)
