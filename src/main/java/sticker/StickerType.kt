package sticker

/** What a text sticker shows: a tagged profile's name, or a link's custom text with the link icon. */
enum class StickerType { TAGGING_STICKER, LINK_STICKER }
