/*
 * Carries one boolean, raiseHand; unlike most neighbours it is not Serializable.
 */
package com.dravaro.network.data.roomdetails

import androidx.annotation.Keep

@Keep
data class RaiseHandRequestBody(val raiseHand: Boolean)
