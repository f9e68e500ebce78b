package app.zap4

/**
 * Immutable value; equals, hashCode and copy cover all eight fields, including downloaded.
 */
data class ZapReactionItem(
    val id: String,
    val name: String,
    val tag: String,
    val thumbnailUrl: String,
    val score: Int,
    val url: String,
    val filePath: String,
    val downloaded: Boolean
) {
    /** The reaction's id, the name the feed and reaction code use. */
    val itemId: String get() = id
}
