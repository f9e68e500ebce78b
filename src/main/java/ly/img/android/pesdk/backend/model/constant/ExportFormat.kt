/*
 * Lists the formats an export can target, each pairing a media kind with its MIME type and file
 * extension.
 */
package ly.img.android.pesdk.backend.model.constant

import ly.img.android.MediaType

@Suppress("unused")
enum class ExportFormat(val type: MediaType, val mimeType: String, val fileExtension: String) {
    /**
     * `AUTO` carries an unknown media type and empty MIME type and extension.
     */
    AUTO(MediaType.UNKNOWN, "", ""),

    IMAGE_JPEG(MediaType.IMAGE, "image/jpeg", ".jpg"),
    IMAGE_PNG(MediaType.IMAGE, "image/png", ".png"),

    VIDEO_MP4(MediaType.VIDEO, "video/avc", ".mp4"),
    VIDEO_VP8(MediaType.VIDEO, "video/x-vnd.on2.vp8", ".webm")
}
