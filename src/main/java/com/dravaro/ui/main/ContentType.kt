/*
 * Lists room-list content kinds, each with a fixed integer value that is not consecutive (3, then
 * 6 through 10).
 */
package com.dravaro.ui.main

import androidx.annotation.Keep

@Keep
enum class ContentType(val value: Int) {
    ALL_ROOMS_HEADER(3),
    AUDIO_ROOMS_WITH_CLUB(6),
    AUDIO_ROOMS_WITHOUT_CLUB(7),
    CHAT_ROOMS_WITHOUT_CLUB(8),
    CHAT_ROOMS_WITH_CLUB(9),
    POLL_ITEM(10),
}
