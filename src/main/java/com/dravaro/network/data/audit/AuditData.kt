/*
 * Holds one page of activity log entries along with paging state: current page, totals, and
 * whether pages exist before and after it.
 */
package com.dravaro.network.data.audit

import androidx.annotation.Keep

@Keep
data class AuditData(
     val activityLogs: List<ActivityLogItem>,
     val hasNextPage: Boolean,
     val hasPrevPage: Boolean,
     val page: Int,
     val pagingCounter: Int,
     val totalDocs: Int,
     val totalPages: Int
)
