package com.dravaro.util

import android.content.Context
import app.zap4.ZapReactionItem
import com.dravaro.network.data.zap.ZapReactionInfo
import java.io.File

object ZapReactionUtil {
    /**
     * The reactions whose animation ZapReactionDownloadWorker has saved (files/<tag>.json), in the
     * catalogue's order; a reaction not downloaded yet is left out.
     */
    @JvmStatic
    fun loadZapReactions(context: Context, reactions: List<ZapReactionItem>): List<ZapReactionInfo> =
        reactions.mapNotNull { reaction ->
            val file = File(context.filesDir, "${reaction.tag}.json")
            if (file.exists()) ZapReactionInfo(reaction.itemId, reaction.thumbnailUrl, file.inputStream()) else null
        }
}
