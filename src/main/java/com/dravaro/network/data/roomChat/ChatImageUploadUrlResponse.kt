/*
 * Wraps one UploadUrlData that may be null, so callers must check it.
 */
package com.dravaro.network.data.roomChat

import androidx.annotation.Keep

@Keep
data class ChatImageUploadUrlResponse (
    val data : UploadUrlData?
)
