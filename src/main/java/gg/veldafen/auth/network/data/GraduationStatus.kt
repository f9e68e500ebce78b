/*
 * Lists two graduation states, each carrying a lowercase string value besides its constant name.
 */
package gg.veldafen.auth.network.data

import androidx.annotation.Keep

@Keep
enum class GraduationStatus(val value: String) {
    GRADUATED("graduated"),
    STUDYING("studying")
}
