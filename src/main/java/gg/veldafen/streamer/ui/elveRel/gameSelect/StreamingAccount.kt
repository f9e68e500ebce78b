/*
 * Immutable record of a streaming account: only _id is non-null, while statistics, rtmpUrl,
 * streamkey and the rest may be null.
 */
package gg.veldafen.streamer.ui.elveRel.gameSelect

data class StreamingAccount(
    val __v: Int?,
    val _id: String,
    val createdAt: String?,
    val description: String?,
    val platform: String?,
    val resourceId: String?,
    val statistics: Statistics?,
    val thumbnailUrl: String?,
    val title: String?,
    val type: String?,
    val updatedAt: String?,
    val userId: String?,
    val rtmpUrl: String?,
    val streamkey: String?,
    val scope: String?
)
