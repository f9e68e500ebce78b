/*
 * Lists registration states, each paired with its lower- or camel-case string in value.
 */
package com.dravaro.network.data.roomdetails

import androidx.annotation.Keep

@Keep
enum class RegistrationState(val value: String) {
    ACTIVE("active"),
    INACTIVE("inactive"),
    REGISTERED("registered"),
    SOLD_OUT("soldOut")
}
