/*
 * Configures a TextSticker for links, with dark text and icon tint, a yellow rounded box and the
 * LINK_STICKER type.
 */
package sticker

import android.content.Context
import android.graphics.Color

class LinkSticker(
    context: Context,
    metadata: Map<String?, String?>?
) : TextSticker(
    context,
    metadata,
    Color.parseColor("#17202A"),
    boxColor = Color.parseColor("#FFE975"),
    stickerType = StickerType.LINK_STICKER
)
