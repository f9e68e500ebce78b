/*
 * Mutable reaction summary with a count defaulting to zero, plus nullable top-reaction,
 * all-reaction and user-reaction fields.
 */
package com.dravaro.network.data.zap

import androidx.annotation.Keep

@Keep
class ZapReactions {

    var count: Int = 0
    var topReactions: List<TopZapReaction>? = null
    var allReactions : List<ZapReactionInfo>? = null
    var userReaction: UserZapReaction? = null

    @Keep
    inner class UserZapReaction {
        var username: String? = null
        var reactionUrl: String? = null
        var _id: String? = null
        var userId: String? = null
        var reactionId: String? = null
        var updatedAt: String? = null
        var profilePic: String? = null
    }
}
