/*
 * Holds constant lookup data for chat attachments: the mime types treated as video, and a map from
 * mime type to a display extension or format name.
 */
package com.dravaro.util

object RoomChatUtil {
    /**
     * Video mime types.
     */
    val VIDEO_MIME_TYPES: List<String> = listOf("video/mp4", "video/quicktime", "video/x-msvideo", "video/x-ms-wmv")

    /**
     * Mime type to file extension or format name mapping.
     */
    val EXTENSION_BY_MIME_TYPE: Map<String, String> = mapOf(
        "application/msword" to ".doc",
        "application/vnd.openxmlformats-officedocument.wordprocessingml.document" to ".docx",
        "application/pdf" to ".pdf",
        "text/rtf" to ".rtf",
        "application/rtf" to ".rtf",
        "application/x-rtf" to ".rtf",
        "text/richtext" to ".rtf",
        "text/plain" to ".txt",
        "application/vnd.ms-powerpoint" to "ppt",
        "application/vnd.openxmlformats-officedocument.presentationml.presentation" to "pptx",
        "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet" to "xlsx",
        "application/vnd.ms-excel" to "xls",
        "video/x-ms-wmv" to "Windows Media",
        "audio/m4a" to "MPEG-4",
        "audio/mpeg" to "mp3",
        "audio/x-wav" to "wav",
        "audio/mp4" to "m4a",
        "audio/aac" to "aac",
        "audio/mp3" to "mp3"
    )
}
