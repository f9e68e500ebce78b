/*
 * Holds a video's trim state: start, end, minimum and maximum trim length, mute flag and
 * force-trim mode. Each value is a ValueImp delegate tied to an event name and a revert strategy.
 * Start and end getters clamp the stored raw values each time they are read, against each other,
 * the min/max lengths and the duration read from VideoState. Setters clamp on write unless
 * end-frame shifting is enabled. The start getter reads the end getter and the end setter writes
 * the start, so the two properties are interdependent and the order in which they are set matters.
 */
package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable
import java.util.concurrent.TimeUnit
import ly.img.android.FeatureType
import ly.img.android.pesdk.annotations.ImglyEvents
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.kotlin_extension.butMax
import ly.img.android.pesdk.kotlin_extension.butMin
import ly.img.android.pesdk.utils.clamp
import ly.img.android.pesdk.utils.convert

open class TrimSettings(parcel: Parcel? = null) : ImglySettings(parcel) {

    var forceTrimMode: ForceTrim by ValueImp<ForceTrim>(ForceTrim.SILENT, RevertStrategy.NONE, true, feature = FeatureType.TRIM)
    var isMuted: Boolean by ValueImp(false, RevertStrategy.NONE, true, Event.MUTE_STATE)

    private var allowEndFrameShiftingValue: Boolean by ValueImp(false, RevertStrategy.NONE, true, Event.MUTE_STATE)

    /**
     * If enabled, start and end time are stored without being limited by each other.
     * Changing it re-applies the current start and end time.
     */
    private var allowEndFrameShifting: Boolean
        get() {
            return allowEndFrameShiftingValue
        }
        set(newValue) {
            // Reads the clamped start and end under the old mode, then writes them back under the
            // new mode. The stored values are then re-applied by the new rules instead of staying
            // as they were.
            val leftTime = startTimeInNanoseconds
            val rightTime = endTimeInNanoseconds
            allowEndFrameShiftingValue = newValue
            startTimeInNanoseconds = leftTime
            endTimeInNanoseconds = rightTime
        }

    /**
     * Raw stored values that the public getters clamp on read. An end of UNSPECIFIED_LENGTH (-1),
     * or any value of zero or less, means no end is set and the video duration is used instead.
     */
    private var startTimeValue: Long by ValueImp(0L, RevertStrategy.PRIMITIVE, true, Event.START_TIME, feature = FeatureType.TRIM)
    private var endTimeValue: Long by ValueImp(UNSPECIFIED_LENGTH, RevertStrategy.PRIMITIVE, true, Event.END_TIME, feature = FeatureType.TRIM)

    /**
     * Defaults to MINIMAL_VIDEO_LENGTH (500,000,000 ns, 0.5 s). The setter below never lets it
     * drop under that.
     */
    private var minimalVideoLengthValue: Long by ValueImp(MINIMAL_VIDEO_LENGTH, RevertStrategy.PRIMITIVE, false, Event.MIN_TIME, feature = FeatureType.TRIM)
    private var maximumVideoLengthInNanosecondsValue: Long by ValueImp(UNSPECIFIED_LENGTH, RevertStrategy.PRIMITIVE, false, Event.MAX_TIME, feature = FeatureType.TRIM)

    /**
     * Returns the trimmed end time of the video.
     */
    val absoluteEndTimeInNanoseconds: Long
        get() =
            endTimeInNanoseconds.takeIf { it > 0 }
                    ?: getStateModel(VideoState::class).durationInNano

    /**
     * Returns the end time of the trimmed video.
     */
    var endTimeInNanoseconds: Long
        get() {
            // A duration of 1 or less is treated as Long.MAX_VALUE, so the butMax caps below
            // change nothing while the duration is unknown.
            val videoDuration = (videoDurationInNanoseconds.takeIf { it > 1 }) ?: Long.MAX_VALUE
            val startTime = startTimeValue
            val endTime =
                    endTimeValue
                        .let {
                            // A non-positive stored end falls back to the raw video duration. If a
                            // maximum length was configured, the getter also writes that duration
                            // back through the setter, which stores a value clamped to the current
                            // start.
                            if (it <= 0) {
                                videoDurationInNanoseconds.also { videoDuration ->
                                    if (maximumVideoLengthInNanosecondsValue != UNSPECIFIED_LENGTH) {
                                        endTimeInNanoseconds = videoDuration
                                    }
                                }
                            } else it
                        }

            // Example: start 2 s, min 0.5 s, max 5 s, duration 10 s and stored end 9 s give
            // clamp(2.5 s, 7 s), so 7 s. With a 3 s duration both bounds are capped to 3 s, giving
            // 3 s.
            return endTime.clamp(
                    (startTime + minimalVideoLengthInNanoseconds).butMax(videoDuration),
                    (startTime + maximumVideoLengthInNanoseconds).butMax(videoDuration)
            )
        }
        set(newValue) {
            // Non-positive values mark the end as unspecified and are stored unclamped, only when
            // they differ from the current value.
            if (newValue <= 0) {
                if (endTimeValue != newValue) {
                    endTimeValue = newValue
                }
            } else if (allowEndFrameShifting) {
                // Store the current clamped start time before the end time changes.
                startTimeInNanoseconds = startTimeInNanoseconds
                // In shifting mode the end is stored exactly as given.
                endTimeValue = newValue
            } else {
                // Clamps against the raw stored start, not the clamped start getter.
                val startTime = startTimeValue
                val videoDuration = (videoDurationInNanoseconds.takeIf { it > 1 }) ?: Long.MAX_VALUE
                endTimeValue = newValue.clamp(
                        (startTime + minimalVideoLengthInNanoseconds).butMax(videoDuration),
                        (startTime + maximumVideoLengthInNanoseconds).butMax(videoDuration)
                )
            }
        }

    /**
     * Returns the minimal video length of the trimmed video.
     */
    var minimalVideoLengthInNanoseconds: Long
        get() = minimalVideoLengthValue
        set(value) {
            // Example: 100 ms is raised to 500 ms.
            minimalVideoLengthValue = value.butMin(MINIMAL_VIDEO_LENGTH)
        }

    /**
     * Returns the maximum video length of the trimmed video.
     */
    var maximumVideoLengthInNanoseconds: Long
        get() = maximumVideoLengthInNanosecondsValue.takeIf { it > 0 }?.let {
            // A positive stored maximum is bounded by the raw minimum and the video duration. An
            // unspecified or zero value falls back to the full duration.
            it.clamp(
                    minimalVideoLengthValue,
                    videoDurationInNanoseconds
            )
        } ?: videoDurationInNanoseconds
        set(value) {
            // Negative input resets to UNSPECIFIED_LENGTH. Zero and other small values are raised
            // to 0.5 s.
            maximumVideoLengthInNanosecondsValue = if (value >= 0) value.butMin(MINIMAL_VIDEO_LENGTH) else UNSPECIFIED_LENGTH
        }

    /**
     * Returns the duration of the trimmed video.
     */
    val trimDurationInNanoseconds: Long
        get() {
            // Uses the absolute end, which falls back to the duration when no end is stored, minus
            // the clamped start.
            return absoluteEndTimeInNanoseconds - startTimeInNanoseconds
        }

    /**
     * Returns the length of the video.
     */
    val videoDurationInNanoseconds: Long
        get() {
            return getStateModel(VideoState::class).durationInNano
        }

    /**
     * Returns the beginning of the trimmed video.
     */
    var startTimeInNanoseconds: Long
        get() {
            // The local named videoDuration holds the clamped end time. Example: end 7 s, max 5 s,
            // min 0.5 s bound the start to [2 s, 6.5 s], and neither bound goes below 0.
            val videoDuration: Long = endTimeInNanoseconds
            return startTimeValue.clamp(
                    (videoDuration - maximumVideoLengthInNanoseconds).butMin(0),
                    (videoDuration - minimalVideoLengthInNanoseconds).butMin(0)
            )
        }
        set(value) {
            startTimeValue = if (allowEndFrameShifting) value else {
                // The end getter itself clamps relative to the currently stored start, so the new
                // start is bounded against the old trim.
                val endTime = endTimeInNanoseconds
                value.clamp(
                        (endTime - maximumVideoLengthInNanoseconds).butMin(0),
                        (endTime - minimalVideoLengthInNanoseconds).butMin(0)
                )
            }
        }

    override fun reset() {
        super.reset()
        // Start and end are only cleared when the TRIM feature is allowed.
        if (isAllowedWithLicensed(FeatureType.TRIM)) {
            startTimeValue = 0
            endTimeValue = UNSPECIFIED_LENGTH
        }
    }

    final override fun isAllowedWithLicensed(feature: FeatureType?): Boolean {
        // A null feature is always allowed. Otherwise the result is hasFeature.
        return feature?.let { hasFeature(feature) } ?: true
    }

    fun setEndTime(value: Long, unit: TimeUnit) {
        endTimeInNanoseconds = convert(value, unit, TimeUnit.NANOSECONDS)
    }

    fun setMaximumVideoLength(value: Long, unit: TimeUnit) {
        maximumVideoLengthInNanoseconds = convert(value, unit, TimeUnit.NANOSECONDS)
    }

    fun setMinimumVideoLength(value: Long, unit: TimeUnit) {
        minimalVideoLengthInNanoseconds = convert(value, unit, TimeUnit.NANOSECONDS)
    }

    fun setStartAndDuration(starTime: Long, duration: Long, unit: TimeUnit) {
        val newStartTime = convert(starTime, unit, TimeUnit.NANOSECONDS)
        val newDuration = convert(duration, unit, TimeUnit.NANOSECONDS)
        // Pulls the start back so start plus duration fits the video. Example: 10 s video, start 8
        // s, duration 4 s gives start 6 s and end 10 s.
        val startTime = newStartTime.butMax(videoDurationInNanoseconds - newDuration)
        // The start is written raw first, so the end setter clamps against this new start.
        startTimeValue = startTime
        endTimeInNanoseconds = startTime + newDuration
    }

    fun setStartTime(value: Long, unit: TimeUnit) {
        startTimeInNanoseconds = convert(value, unit, TimeUnit.NANOSECONDS)
    }

    fun setTime(starTime: Long, endTime: Long, unit: TimeUnit) {
        // The start is clamped against the previous end before the new end is applied. A start
        // beyond the old end's range is therefore limited first.
        startTimeInNanoseconds = convert(starTime, unit, TimeUnit.NANOSECONDS)
        endTimeInNanoseconds = convert(endTime, unit, TimeUnit.NANOSECONDS)
    }


    enum class ForceTrim {
        ALWAYS,
        SILENT,
        IF_NEEDED;
    }

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

    @ImglyEvents
    @Suppress("unused")
    object Event {
        private const val CLASS = "TrimSettings"
        const val END_TIME = "$CLASS.END_TIME"
        const val MAX_TIME = "$CLASS.MAX_TIME"
        const val MIN_TIME = "$CLASS.MIN_TIME"
        const val START_TIME = "$CLASS.START_TIME"
        const val MUTE_STATE = "$CLASS.MUTE_STATE"
        const val STATE_REVERTED = "$CLASS.STATE_REVERTED"
    }

    companion object {
        /**
         * 0.5 s in nanoseconds. It is the floor for both the minimum and the maximum trim length.
         */
        private const val MINIMAL_VIDEO_LENGTH: Long = 500000000
        /**
         * Marker for an unset end time or maximum length.
         */
        const val UNSPECIFIED_LENGTH: Long = -1

        @JvmField
        val CREATOR: Parcelable.Creator<TrimSettings> = object : Parcelable.Creator<TrimSettings> {
            override fun createFromParcel(source: Parcel) = TrimSettings(source)
            override fun newArray(size: Int): Array<TrimSettings?> = arrayOfNulls(size)
        }
    }
}
