/*
 * Describes one input field; equality and hashing use only name, so sets and distinct() treat
 * same-named fields as duplicates.
 */
package com.dravaro.network.data.roomdetails

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class Fields(
    val values: List<String>,
    val name: String,
    val inputType: String,
    var isRequired: Boolean,
    var index: Int = 0,
    val placeholder: String?,
    val lastUsedValue: String?
): Serializable {
    /**
     * Reads and writes go straight through to isRequired, so both names always agree.
     */
    @set:JvmName("setRequiredValue") // setRequired is isRequired's setter on the JVM
    var required: Boolean get() = isRequired; set(value) { isRequired = value }
    /**
     * Fields named "Email ID" are equal even when values, index or isRequired differ.
     */
    override fun equals(other: Any?): Boolean {
        if (other is Fields) {
            return name == other.name
        }
        return false
    }

    override fun hashCode(): Int = name.hashCode()
}
