/*
 * Describes audio track settings. The channel count, sample rate and bits per sample come from the
 * constructor and may each be null, while the codec is always set to AAC. Equality and hashing
 * cover all four fields.
 */
package gg.veldafen.streamer.network.data

class Audio(channels: Int?, sampleRate: Int?, bitPerSample: Int?) {
    private val bitPerSample: Int? = bitPerSample

    private val channels: Int? = channels

    private val codec: String? = "AAC"

    private val sampleRate: Int? = sampleRate

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is Audio) {
            return false
        }
        if (codec != other.codec) {
            return false
        }
        if (channels != other.channels) {
            return false
        }
        if (sampleRate != other.sampleRate) {
            return false
        }
        if (bitPerSample != other.bitPerSample) {
            return false
        }
        return true
    }

    /**
     * Folds codec, channels, sampleRate and bitPerSample in that order, using 0 for a null field.
     * Keep this in step with equals.
     */
    override fun hashCode(): Int {
        var result = (codec?.hashCode() ?: 0) * 31
        result = (result + (channels?.hashCode() ?: 0)) * 31
        result = (result + (sampleRate?.hashCode() ?: 0)) * 31
        return result + (bitPerSample?.hashCode() ?: 0)
    }

    override fun toString(): String =
        "Audio(codec=$codec, channels=$channels, sampleRate=$sampleRate, bitPerSample=$bitPerSample)"
}
