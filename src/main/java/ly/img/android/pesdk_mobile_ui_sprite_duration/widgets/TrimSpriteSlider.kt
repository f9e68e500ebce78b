/*
 * Binds a trim slider to the start and end times of the selected sprite layer, keeping them inside
 * the video trim range. The slider reads and writes those times through the accessor lambdas set
 * in init. Each lambda looks up the selected layer again on every call, so a drag changes
 * whichever layer is selected at that moment. The playback position is read from and written to
 * VideoState, and time labels count from the trim start.
 */
package ly.img.android.pesdk_mobile_ui_sprite_duration.widgets

import android.content.Context
import android.util.AttributeSet

import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.TrimSettings
import ly.img.android.pesdk.backend.model.state.VideoState
import ly.img.android.pesdk.backend.model.state.layer.SpriteLayerSettings
import ly.img.android.pesdk.kotlin_extension.butMax
import ly.img.android.pesdk.kotlin_extension.butMin
import ly.img.android.pesdk.ui.video_trim.R
import ly.img.android.pesdk.ui.widgets.TrimSlider
import ly.img.android.pesdk.utils.clamp

open class TrimSpriteSlider @JvmOverloads constructor(context: Context, set: AttributeSet?, i: Int = 0) : TrimSlider(context, set, i) {

    private val layerSettings: LayerListSettings by lazy { stateHandler.getStateModel(LayerListSettings::class.java) }

    private val spriteTrimSettings: SpriteLayerSettings?
        get() {
            return layerSettings.selected as? SpriteLayerSettings
        }

    private val trimSettings: TrimSettings by lazy { stateHandler.getStateModel(TrimSettings::class.java) }

    private val videoState: VideoState by lazy { stateHandler.getStateModel(VideoState::class.java) }

    /**
     * Labels count from the trim start: with the trim start at 2 s, a time of 5 s is shown as 3 s.
     */
    final override fun convertTimeToText(timeInNano: Long): String {
        return super.convertTimeToText(timeInNano - trimSettings.startTimeInNanoseconds)
    }

    init {
        // The accessor lambdas below clamp against the trim range themselves.
        @Suppress("LeakingThis")
        checkLimits = false

        themeReader.setDefaultValue(
            R.styleable.TrimSlider_autoZoomEnabled to false,
            R.styleable.TrimSlider_pauseWhenSeeking to true,
            R.styleable.TrimSlider_drawInsideSelectedArea to true,
            R.styleable.TrimSlider_drawOutsideSelectedArea to false
        )
        this.apply {
            minVisibleTimeInNano = trimSettings.startTimeInNanoseconds
            maxVisibleTimeInNano = trimSettings.endTimeInNanoseconds
            // Without a selected sprite this reads 0, which is then raised to the trim start.
            getStartTimeInNanoseconds = {
                (spriteTrimSettings?.startTimeInNano ?: 0L).butMin(trimSettings.startTimeInNanoseconds)
            }
            setStartTimeInNanoseconds = { valueInNano ->
                spriteTrimSettings?.apply {
                    // Moves back one frame minus one nanosecond, then bounds the start between the
                    // trim start and the lower of the trim end and one second before the slider
                    // end, not below 0; with trim 0–10 s and slider end 6 s, any value past 5 s
                    // becomes 5 s.
                    this.startTimeInNano = (valueInNano - this@TrimSpriteSlider.singleFrameDuration + 1).clamp(
                        trimSettings.startTimeInNanoseconds,
                        trimSettings.endTimeInNanoseconds.butMax(
                            (this@TrimSpriteSlider.endTimeInNanoseconds - 1e+9.toLong()).butMin(0L)
                        )
                    )
                }
            }
            getCurrentTimeInNanoseconds = {
                videoState.previewPlayTimeInNano
            }
            setCurrentTimeInNanoseconds = {
                it.clamp(
                    trimSettings.startTimeInNanoseconds,
                    trimSettings.endTimeInNanoseconds
                ).apply {
                    // Seeks to the end of the frame at the clamped time
                    videoState.seekTimeInNano = (selectedVideo?.getGlobalPresentationTimeInNano(this) ?: this) + singleFrameDuration - 1
                }
            }

            // A missing or negative sprite end falls back to the trim end; otherwise the end is
            // capped at the trim end.
            getEndTimeInNanoseconds = {
                (spriteTrimSettings?.endTimeInNano ?: -1L).let { endTimeInNano ->
                    if (endTimeInNano < 0) {
                        trimSettings.endTimeInNanoseconds
                    } else {
                        endTimeInNano.butMax(trimSettings.endTimeInNanoseconds)
                    }
                }
            }
            setStartAndDuration = { startTimeInNano, duration ->
                spriteTrimSettings?.apply {
                    // The upper bound keeps the whole span inside the trim: with trim 0–10 s and a
                    // 3 s duration, a start of 9 s becomes 7 s and the end 10 s.
                    val clampedStart = startTimeInNano.clamp(
                        trimSettings.startTimeInNanoseconds,
                        trimSettings.endTimeInNanoseconds - duration
                    )
                    this.startTimeInNano = clampedStart
                    this.endTimeInNano = clampedStart + duration
                }
            }

            setEndTimeInNanoseconds = { valueInNano ->
                spriteTrimSettings?.apply {
                    // The lower bound is the higher of the trim start and the slider's current
                    // start, so the end is never set before the start.
                    this.endTimeInNano = valueInNano.clamp(
                        trimSettings.startTimeInNanoseconds.butMin(this@TrimSpriteSlider.startTimeInNanoseconds),
                        trimSettings.endTimeInNanoseconds
                    )
                }
            }

            onSeekDone = { which ->
                spriteTrimSettings?.let {
                    if (which == TrimSlider.DraggedThump.END) {
                        // After the end thumb is released, the preview seeks one nanosecond before
                        // the sprite end.
                        videoState.seekTimeInNano = it.endTimeInNano - 1
                    }
                }
            }
        }
    }

}
