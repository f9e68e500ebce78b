/*
 * Describes an institute where only the name is required; the id, short form and feed tag may each
 * be null.
 */
package gg.veldafen.auth.network.data

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class Institute(
        val instituteId: String?,
        val name: String,
        val shortForm: String?,
        val feedTagId: String?
): Serializable
