/*
 * Wraps a list of suggested room entries under one data field.
 */
package com.dravaro.ui.bottomSheetDialog.createRoom

import androidx.annotation.Keep

@Keep
data class SuggestedRoomNamesList(
    val data: List<SuggestedRoomNames>,
)
