/*
 * Holds one stream delay choice: its title, subtitle with icon, and the delay value in seconds.
 */
package gg.veldafen.streamer.ui.elveRel.bottomSheet.streamDelay

import androidx.annotation.Keep

@Keep
data class StreamDelayModel(
    val delayTitle:String,
    val delaySubTitle:String,
    val delaySubtitleIcon:Int,
    val delayValueInSec:Int
)
