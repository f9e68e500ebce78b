/*
 * Configures a TaggingTextSticker with dark text, a semi-transparent white box colour and the
 * TAGGING_STICKER type.
 */
package sticker

import android.content.Context
import android.graphics.Color

class TaggingSticker(
    context: Context,
    metadata: Map<String, String?>?
) : TaggingTextSticker(
    context,
    metadata,
    Color.parseColor("#17202A"),
    boxColor = Color.parseColor("#99FFFFFF"),
    stickerType = StickerType.TAGGING_STICKER
)
