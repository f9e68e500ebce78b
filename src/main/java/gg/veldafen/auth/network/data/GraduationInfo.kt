/*
 * Pairs a graduation status with an optional institute; both field types are Serializable, so Java
 * serialization of this class can reach them.
 */
package gg.veldafen.auth.network.data

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class GraduationInfo(
        val institute: Institute?,
        val graduationStatus: GraduationStatus
) : Serializable
