/*
 * Holds user, name and profile picture strings, and implements Java Serializable.
 */
package com.dravaro.network.data.poll

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class PollUserData(
    val user: String,
    val name: String,
    val profilePic: String
) : Serializable
