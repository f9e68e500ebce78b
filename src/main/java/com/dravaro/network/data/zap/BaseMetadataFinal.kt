/*
 * Holds final operations plus meta, image and version, which start null and can be set after
 * construction.
 */
package com.dravaro.network.data.zap

import androidx.annotation.Keep

@Keep
data class BaseMetadataFinal(
    val operations: MutableList<AnyOperationFinal>,
    var meta: ZapMetaDataBody? = null,
    var image: ZapImageDetailsBody? = null,
    var version: String? = null
)
