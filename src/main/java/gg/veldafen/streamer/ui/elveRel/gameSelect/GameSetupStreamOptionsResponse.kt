/*
 * Wraps a single Data payload under the field name data.
 */
package gg.veldafen.streamer.ui.elveRel.gameSelect

import androidx.annotation.Keep

@Keep
data class GameSetupStreamOptionsResponse(
    val data: Data
)
