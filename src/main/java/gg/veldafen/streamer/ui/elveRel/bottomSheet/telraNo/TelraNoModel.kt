package gg.veldafen.streamer.ui.elveRel.bottomSheet.telraNo

import androidx.annotation.Keep

@Keep
data class TelraNoModel(
    val delayTitle:String,
    val delaySubTitle:String,
    val delaySubtitleIcon:Int,
    val delayValueInSec:Int
)
