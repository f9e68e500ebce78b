/*
 * Pairs each field name constant with a display label held in value.
 */
package com.dravaro.network.data.roomdetails

import androidx.annotation.Keep

@Keep
enum class FieldName(val value: String) {
    NAME("Name"),
    EMAIL("Email ID"),
    PHONE("Phone Number"),
    DISCORD("Discord Tag/ID")
}
