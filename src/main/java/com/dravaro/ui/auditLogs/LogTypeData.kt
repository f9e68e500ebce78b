/*
 * One audit log row; data is null for the fetch-next row.
 */
package com.dravaro.ui.auditLogs

import androidx.annotation.Keep
import com.dravaro.network.data.audit.ActivityLogItem

@Keep
data class LogTypeData(
    val type: LogType,
    val data: ActivityLogItem?
)
