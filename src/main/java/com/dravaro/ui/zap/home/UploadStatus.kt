package com.dravaro.ui.zap.home

import androidx.annotation.Keep
import l2.WorkDetails

/**
 * zapId has no default, so callers must pass it, even as null.
 */
@Keep
data class UploadStatus(
    val state: WorkDetails.WorkState,
    val progressPercentage: Int = 0,
    val zapId: String?,
    val fileUri: String? = null,
    val isAiZap: Boolean = false
)
