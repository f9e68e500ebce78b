/*
 * Every call reads the device codec list again and keeps the encoders that support the mime type,
 * matched case-insensitively; the hardware and software lists split that result by the name test
 * in isSoftware, so each encoder lands in exactly one of them.
 */
package app.codec

import android.media.MediaCodecInfo
import android.media.MediaCodecList

/** Lists the device encoders of a mime type. */
object CodecSelector {
    enum class SelectionMode { HARDWARE, SOFTWARE, FIRST_COMPATIBLE_FOUND }

    fun getAllEncoders(mime: String): MutableList<MediaCodecInfo> =
        MediaCodecList(MediaCodecList.ALL_CODECS).codecInfos
            .filter { it.isEncoder && it.supportedTypes.any { type -> type.equals(mime, ignoreCase = true) } }
            .toMutableList()

    fun getHardwareEncoders(mime: String): MutableList<MediaCodecInfo> =
        getAllEncoders(mime).filter { !isSoftware(it) }.toMutableList()

    fun getSoftwareEncoders(mime: String): MutableList<MediaCodecInfo> =
        getAllEncoders(mime).filter { isSoftware(it) }.toMutableList()

    private fun isSoftware(info: MediaCodecInfo): Boolean {
        val name = info.name.lowercase()
        // A name counts as software when, lowercased, it starts with "omx.google" or "c2.android"
        // or contains "sw"; for example "c2.android.avc.encoder" is software, and every other name
        // counts as hardware.
        return name.startsWith("omx.google") || name.startsWith("c2.android") || name.contains("sw")
    }
}
