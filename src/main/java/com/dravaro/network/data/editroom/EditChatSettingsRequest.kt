/*
 * Nests ChatSettingData under a single data field, whose type defaults to "Room".
 */
package com.dravaro.network.data.editroom

import androidx.annotation.Keep

@Keep
data class EditChatSettingsRequest(
    val data: ChatSettingData
)
