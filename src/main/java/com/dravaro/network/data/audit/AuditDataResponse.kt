/*
 * Wraps one page of audit data under a single data field.
 */
package com.dravaro.network.data.audit

import androidx.annotation.Keep

@Keep
data class AuditDataResponse(val data: AuditData)
