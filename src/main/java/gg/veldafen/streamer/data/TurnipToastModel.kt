/*
 * Carries one toast message string; @Keep protects it from code shrinking.
 */
package gg.veldafen.streamer.data

import androidx.annotation.Keep

@Keep
data class TurnipToastModel(val message: String)
