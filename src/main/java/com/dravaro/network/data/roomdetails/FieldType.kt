/*
 * Maps each field kind to the camel-case string carried in value.
 */
package com.dravaro.network.data.roomdetails

import androidx.annotation.Keep

@Keep
enum class FieldType(val value: String) {
    TEXT("text"),
    TEXT_AREA("textArea"),
    SELECT("select")
}
