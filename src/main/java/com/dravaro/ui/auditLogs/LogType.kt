/*
 * Row kinds in the audit log list: log entry or fetch-next.
 */
package com.dravaro.ui.auditLogs

import androidx.annotation.Keep

@Keep
enum class LogType(value: Int) {
    ACTIVITY_LOG(0),
    FIND_NEXT(1)
}
