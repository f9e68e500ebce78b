/*
 * Stores the audio track laid over an edit, its start offset in nanoseconds and a clamped audio
 * level. Each property is a settings value that names the event it belongs to. `reset` clears all
 * three only when `isAllowedWithLicensed` holds, and the duration is read from the track's format
 * info on each access.
 */
package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable

import ly.img.android.pesdk.annotations.ImglyEvents
import ly.img.android.pesdk.backend.model.config.AudioTrackAsset
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.utils.clamp

@Suppress("unused")
open class AudioOverlaySettings(parcel: Parcel? = null) : ImglySettings(parcel) {
    /**
     * Assigning this is tied to `Event.AUDIO_OVERLAY_SOURCE`.
     */
    var audioOverlay: AudioTrackAsset? by ImglySettings.ValueImp(null, AudioTrackAsset::class.java, RevertStrategy.NONE, true,
        arrayOf(Event.AUDIO_OVERLAY_SOURCE), null, null, null, null, null)
    var startInNanoseconds: Long by ImglySettings.ValueImp(0L, Long::class.javaObjectType, RevertStrategy.NONE, true,
        arrayOf(Event.START_TIME), null, null, null, null, null)
    /**
     * Raw backing value; callers go through `audioLevel`, which clamps it.
     */
    private var audioLevelValue: Float by ImglySettings.ValueImp(0f, Float::class.javaObjectType, RevertStrategy.NONE, true,
        arrayOf(Event.AUDIO_LEVEL), null, null, null, null, null)

    override fun reset() {
        super.reset()
        // Without this flag only `super.reset()` runs and the track, start time and level are
        // kept.
        if (isAllowedWithLicensed) {
            startInNanoseconds = 0L
            audioOverlay = null
            audioLevelValue = 0f
        }
    }

    @Throws(CloneNotSupportedException::class)
    override fun clone(): Any {
        return super.clone()
    }

    /**
     * Values are clamped to the range -1 to 1, e.g. 1.5 is stored as 1 and -3 as -1.
     */
    var audioLevel: Float
        set(value) {
            audioLevelValue = value.clamp(-1f, 1f)
        }
        get() = audioLevelValue

    /**
     * Falls back to 0 when there is no overlay, no audio source or no format info.
     */
    val durationInNanoseconds: Long
        get() = audioOverlay?.audioSource?.fetchFormatInfo()?.durationInNanoseconds ?: 0L

    companion object {
        /**
         * A [Parcelable.Creator] that instantiates [AudioOverlaySettings] objects from a [Parcel].
         */
        // @formatter:adjust_on
        @JvmField
        val CREATOR = object : Parcelable.Creator<AudioOverlaySettings> {
            override fun createFromParcel(source: Parcel) = AudioOverlaySettings(source)
            override fun newArray(size: Int): Array<AudioOverlaySettings?> = arrayOfNulls(size)
        }
        // @formatter:adjust_off
    }

    /**
     * Event names are prefixed with the class name; `AUDIO_OVERLAY_SOURCE` is given the suffix
     * `AUDIO_OVERLAY_SELECTED`.
     */
    @ImglyEvents
    object Event {
        private const val CLASS = "AudioOverlaySettings"
        const val STATE_REVERTED = "$CLASS.STATE_REVERTED"
        const val AUDIO_OVERLAY_SOURCE = "$CLASS.AUDIO_OVERLAY_SELECTED"
        const val START_TIME = "$CLASS.START_TIME"
        const val AUDIO_LEVEL = "$CLASS.AUDIO_LEVEL"
    }
}
