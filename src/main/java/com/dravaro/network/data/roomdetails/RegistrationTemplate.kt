/*
 * Serializable wrapper around a list of Fields, each compared by name.
 */
package com.dravaro.network.data.roomdetails

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class RegistrationTemplate(
    val fields: List<Fields>,
):Serializable
