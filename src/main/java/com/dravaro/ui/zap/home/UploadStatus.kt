/*
 * Holds one background upload's `WorkManager` state, percent progress, zap id, optional file URI
 * and AI flag.
 */
package com.dravaro.ui.zap.home

import androidx.annotation.Keep
import androidx.work.WorkInfo

@Keep
data class UploadStatus(
    val state: WorkInfo.State,
    val progressPercentage: Int = 0,
    val zapId: String?,
    val fileUri: String? = null,
    val isAiZap: Boolean = false
)
