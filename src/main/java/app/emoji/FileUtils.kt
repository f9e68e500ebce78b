/*
 * Stateless formatting helpers for showing media and files. They turn a millisecond duration into
 * clock-style text, a byte count into a one-decimal size with a binary unit letter, and a MIME
 * type string into an icon drawable or a file extension. Both MIME lookups rebuild their maps on
 * every call and match the type string exactly and case-sensitively. An unmapped type gives null
 * for the icon and an empty string for the extension.
 */
package app.emoji

import android.content.Context
import android.graphics.drawable.Drawable
import gg.veldafen.android.R
import java.text.StringCharacterIterator

object FileUtils {

    /**
     * Input is milliseconds and is truncated to whole seconds. For example, 90061000 ms gives
     * 90061 s, which splits into 1 s, 1 min and 25 h and prints as "1 days 01:01:01". A value of
     * 61000 ms prints as "01:01".
     */
    fun formatDuration(duration: Long): String {
        var durationInSeconds = duration / 1000
        val seconds = durationInSeconds % 60
        val minutes = (durationInSeconds / 60) % 60
        val hours = (durationInSeconds / 60) / 60

        return when {
            hours >= 24 -> {
                val days = hours / 24
                val remainingHours = hours % 24
                String.format("%d days %02d:%02d:%02d", days, remainingHours, minutes, seconds)
            }

            // The hours field shows only from one hour up, and days only from 24 hours up; under
            // an hour the output is mm:ss.
            hours >= 1 -> {
                String.format("%02d:%02d:%02d", hours, minutes, seconds)
            }

            else -> {
                String.format("%02d:%02d", minutes, seconds)
            }
        }
    }

    /**
     * Several types share one icon; for example, text/plain and the RTF variants all use the doc
     * icon. Any type not in the map returns null rather than a default icon.
     */
    fun getFileIcon(context: Context, mimeTypeMap: String): Drawable? {
        val mimeTypeToIcon = mapOf(
            "application/msword" to R.drawable.ic_doc_icon,
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document" to R.drawable.ic_doc_icon,
            "application/pdf" to R.drawable.ic_pdf_icon,
            "text/rtf" to R.drawable.ic_doc_icon,
            "application/rtf" to R.drawable.ic_doc_icon,
            "application/x-rtf" to R.drawable.ic_doc_icon,
            "text/richtext" to R.drawable.ic_doc_icon,
            "text/plain" to R.drawable.ic_doc_icon,
            "application/vnd.ms-powerpoint" to R.drawable.ic_ppt_icon,
            "application/vnd.openxmlformats-officedocument.presentationml.presentation" to R.drawable.ic_ppt_icon,
            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet" to R.drawable.ic_xls_icon,
            "application/vnd.ms-excel" to R.drawable.ic_xls_icon,
            "video/mp4" to R.drawable.ic_mp4_icon,
            "video/quicktime" to R.drawable.ic_mp4_icon,
            "video/x-msvideo" to R.drawable.ic_mp4_icon,
            "video/x-ms-wmv" to R.drawable.ic_mp4_icon,
            "audio/m4a" to R.drawable.ic_mp3_icon,
            "audio/mpeg" to R.drawable.ic_mp3_icon,
            "audio/x-wav" to R.drawable.ic_mp3_icon,
            "audio/mp4" to R.drawable.ic_mp3_icon,
            "audio/aac" to R.drawable.ic_mp3_icon,
            "audio/mp3" to R.drawable.ic_mp3_icon
        )
        val iconRes = mimeTypeToIcon[mimeTypeMap]
        return iconRes?.let { context.resources.getDrawable(it) }
    }

    fun formatFileSize(bytes: Long): String {
        // Math.abs(Long.MIN_VALUE) overflows back to a negative number, so that one value is
        // mapped to Long.MAX_VALUE instead.
        val absB = if (bytes == Long.MIN_VALUE) Long.MAX_VALUE else Math.abs(bytes)
        if (absB < 1024) {
            // Under 1024 the signed byte count is printed as it is, for example "-500 B".
            return "$bytes B"
        }
        var value = absB
        val ci = StringCharacterIterator("KMGTPE")
        // The constant is shifted right by 40, 30, 20, 10 and 0, giving five thresholds. For each
        // threshold absB exceeds, value drops 10 bits and the unit moves one letter along KMGTPE.
        // The final divide by 1024.0 gives one more step. For example, 1536 passes no threshold
        // and prints "1.5 KB".
        for (i in 40 downTo 0 step 10) {
            if (absB > 0xfffccccccccccccL shr i) {
                value = value shr 10
                ci.next()
            }
        }
        // Puts the sign back after the magnitude was scaled, so -1536 prints as "-1.5 KB".
        value *= java.lang.Long.signum(bytes).toLong()
        return String.format("%.1f %cB", value / 1024.0, ci.current())
    }

    /**
     * Uses the same keys as getFileIcon, but audio/mp4 and audio/m4a both give "m4a". An unknown
     * type gives "", so callers get no extension rather than null.
     */
    fun getFileExtension(mimeTypeMap: String): String {
        val mimeTypeToIcon = mapOf(
            "application/msword" to "doc",
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document" to "docx",
            "application/pdf" to "pdf",
            "text/rtf" to "rtf",
            "application/rtf" to "rtf",
            "application/x-rtf" to "rtf",
            "text/richtext" to "rtf",
            "text/plain" to "txt",
            "application/vnd.ms-powerpoint" to "ppt",
            "application/vnd.openxmlformats-officedocument.presentationml.presentation" to "pptx",
            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet" to "xlsx",
            "application/vnd.ms-excel" to "xls",
            "video/mp4" to "mp4",
            "video/quicktime" to "mov",
            "video/x-msvideo" to "avi",
            "video/x-ms-wmv" to "wmv",
            "audio/m4a" to "m4a",
            "audio/mpeg" to "mp3",
            "audio/x-wav" to "wav",
            "audio/mp4" to "m4a",
            "audio/aac" to "aac",
            "audio/mp3" to "mp3"
        )

        val extension = mimeTypeToIcon[mimeTypeMap]
        return extension ?: ""
    }
}
