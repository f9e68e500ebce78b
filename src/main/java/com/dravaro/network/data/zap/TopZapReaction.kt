/*
 * A mutable reaction record whose constructor sets only _id and reactionUrl, leaving the other
 * fields null until assigned.
 */
package com.dravaro.network.data.zap

import androidx.annotation.Keep

@Keep
class TopZapReaction(id: String,
                      url: String) {
    var _id: String? = id
    var reactionUrl: String? = url
    var reactionId: String? = null
    var userId: String? = null
    var updatedAt: String? = null
    var username: String? = null
    var profilePic: String? = null

}
