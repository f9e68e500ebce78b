/*
 * Holds one suggested room entry: its display texts, icons, background and type, plus a mutable
 * selection state that starts as highlighted.
 */
package com.dravaro.ui.bottomSheetDialog.createRoom

import androidx.annotation.Keep
import ui.createroom.SelectionState

@Keep
data class SuggestedRoomNames(
    val name: String,
    val room_title_text: String,
    val room_icon: String,
    val room_thumbnail_icon: String,
    val background: String,
    val type: String,
    var selectedState: SelectionState = SelectionState.HIGHLIGHTED,
)
