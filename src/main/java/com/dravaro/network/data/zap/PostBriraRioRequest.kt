package com.dravaro.network.data.zap

import androidx.annotation.Keep

@Keep
data class PostBriraRioRequest(
    val data: PostBriraRioRequestBody
)
