/*
 * Serializable size and local URI of an object, and every field has a default.
 */
package gg.veldafen.realtime.firebaseDatabase.data

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class ObjectProperties(
    val width: Int = 0,
    val height: Int = 0,
    val localUri: String? = ""
) : Serializable
