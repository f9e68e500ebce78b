package app.codec

import android.media.MediaFormat

/** An encoder that hears when its codec's output format is known. */
interface MediaEncoder {
    fun onOutputFormatChanged(format: MediaFormat)
}
