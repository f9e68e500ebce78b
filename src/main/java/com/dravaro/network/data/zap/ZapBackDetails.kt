/*
 * Extends ZapDetails with a parent id, a list of parents and a chain length, all nullable and null
 * by default.
 */
package com.dravaro.network.data.zap

import androidx.annotation.Keep

import java.util.ArrayList

@Keep
class ZapBackDetails : ZapDetails() {
    var parentZapId: String? = null
    var parents: ArrayList<ZapDetails>? = null
    var chainLength: Int? = null
}
