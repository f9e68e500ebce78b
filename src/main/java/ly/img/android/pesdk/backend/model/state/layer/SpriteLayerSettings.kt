/*
 * Holds the editable placement, color and timing state of a sprite layer and turns the color
 * settings into one Android ColorMatrix. Position, rotation, mirroring, colors, filter values and
 * the time window each live in a ValueImp property delegate; setters write the value and, where
 * relevant, dispatch events. Each color-related setter and both revertState overloads only raise
 * the colorMatrixNeedUpdate flag, and the matrix is rebuilt lazily on the next getColorMatrix or
 * updateColorMatrixIfNeeded call. An event is sent a second time when the subclass's
 * getSpriteEventName maps it to a different name.
 */
package ly.img.android.pesdk.backend.model.state.layer

import android.graphics.Color
import android.graphics.ColorMatrix
import android.os.Parcel
import java.util.concurrent.atomic.AtomicBoolean
import ly.img.android.pesdk.annotations.ImglyEvents
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.AbsLayerSettings
import ly.img.android.pesdk.backend.model.state.manager.Settings
import ly.img.android.pesdk.utils.ColorMatrixUtils

/**
 * This is the base layer settings class for everything that is a sprite aka a sticker or sprite layer
 *
 * @param parcel optional parcel
 */
abstract class SpriteLayerSettings(parcel: Parcel? = null) :
  AbsLayerSettings(parcel),
  SpriteLayerSettingsApiCompat {

  /**
   * All the events for sprite layers.
   */
  @ImglyEvents
  object Event {
    /**
     * Every event name is built from this prefix, so POSITION becomes "SpriteLayer.POSITION".
     */
    private const val PREFIX = "SpriteLayer"
    /** UI Events **/
    /**
     * Will dispatched if the [SpriteLayerSettings.setRotation] is called.
     */
    const val POSITION = "$PREFIX.POSITION"
    /**
     * Will dispatched if the placement of the sprite has changed, for example on rotation or flipping.
     */
    const val PLACEMENT_INVALID = "$PREFIX.PLACEMENT_INVALID"

    const val CONFIG = "$PREFIX.CONFIG"

    /**
     * Will dispatched if the [SpriteLayerSettings.flipVertical] will called.
     */
    const val FLIP_VERTICAL = "$PREFIX.FLIP_VERTICAL"
    /**
     * Will dispatched if the [SpriteLayerSettings.flipHorizontal] is called.
     */
    const val FLIP_HORIZONTAL = "$PREFIX.FLIP_HORIZONTAL"


    /**
     * Will dispatched if the solid color is changed
     */
    const val SOLID_COLOR = "$PREFIX.SOLID_COLOR"

    /**
     * Will dispatched if the colorize color is changed
     */
    const val COLORIZE_COLOR = "$PREFIX.COLORIZE_COLOR"

    /**
     * Will dispatched if the color filter is changed.
     */
    const val COLOR_FILTER = "$PREFIX.COLOR_FILTER"


    /**
     * Will dispatched if the start time is changed
     */
    const val START_TIME = "$PREFIX.START_TIME"

    /**
     * Will dispatched if the end time is changed
     */
    const val END_TIME = "$PREFIX.END_TIME"
  }

  constructor() : this(null)

  constructor(enumClass: Class<out Enum<*>>) : this()

  private val normalizedXValueDelegate = ValueImp(0.5,
    Double::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(), null, null, null, null, null)
  var normalizedXValue by normalizedXValueDelegate
  private val normalizedYValueDelegate = ValueImp(0.5,
    Double::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(), null, null, null, null, null)
  var normalizedYValue by normalizedYValueDelegate

  private val rotationValueDelegate = ValueImp(0f,
    Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(), null, null, null, null, null)
  var rotationValue by rotationValueDelegate
  /**
   * Whether an initial position has been set
   */
  private val hasInitialPositionDelegate = ValueImp(false,
    Boolean::class.javaObjectType, RevertStrategy.PRIMITIVE, false, arrayOf(), null, null, null, null, null)
  var hasInitialPosition by hasInitialPositionDelegate

  // solid color section
  private val solidColorValueDelegate = ValueImp(0,
    Int::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(), null, null, null, null, null)
  private var solidColorValue by solidColorValueDelegate
  private val colorizeColorValueDelegate = ValueImp(0,
    Int::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(), null, null, null, null, null)
  private var colorizeColorValue by colorizeColorValueDelegate

  /**
   * Starts true so the first getColorMatrix call builds the matrix from the defaults;
   * updateColorMatrixIfNeeded clears it and flagColorMatrixInvalid sets it again.
   */
  private val colorMatrixNeedUpdate = AtomicBoolean(true)
  private val colorMatrixValueDelegate = ValueImp(ColorMatrix(),
    null, RevertStrategy.PRIMITIVE, true, arrayOf(), null, null, null, null, null)
  private var colorMatrixValue by colorMatrixValueDelegate

  /**
   * Optional matrices set by callers: the pre matrix is applied right after the solid or colorize
   * step and before the filter values, the post matrix after everything else; null skips the step.
   */
  private var preConcatColorMatrix: ColorMatrix? = null
  private var postConcatColorMatrix: ColorMatrix? = null


  // color filter start
  private val opacityValueDelegate = ValueImp(1f,
    Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(), null, null, null, null, null)
  private var opacityValue by opacityValueDelegate

  private val contrastValueDelegate = ValueImp(0.0f,
    Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(), null, null, null, null, null)
  private var contrastValue by contrastValueDelegate

  private val brightnessValueDelegate = ValueImp(0.0f,
    Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(), null, null, null, null, null)
  private var brightnessValue by brightnessValueDelegate

  private val saturationValueDelegate = ValueImp(0.0f,
    Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(), null, null, null, null, null)
  private var saturationValue by saturationValueDelegate
  // color filter end

  private val horizontalMirroredDelegate = ValueImp(false,
    Boolean::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(), null, null, null, null, null)
  private var horizontalMirrored by horizontalMirroredDelegate

  /**
   * Here is stored the time code in nanoseconds when this sticker should be displayed
   */
  private val startTimeInNanoDelegate = ValueImp(DEFAULT_START_TIME,
    Long::class.javaObjectType, RevertStrategy.PRIMITIVE, true,
    arrayOf("SpriteLayer.START_TIME"), null, null, null, null, null)
  var startTimeInNano by startTimeInNanoDelegate

  /**
   * Here is stored the time code in nanoseconds when this sticker should be hidden
   */
  private val endTimeInNanoValueDelegate = ValueImp(DEFAULT_END_TIME,
    Long::class.javaObjectType, RevertStrategy.PRIMITIVE, true,
    arrayOf("SpriteLayer.END_TIME"), null, null, null, null, null)
  /**
   * Private because reads go through getEndTimeInNano, which replaces a non-positive value with a
   * large end time.
   */
  private var endTimeInNanoValue by endTimeInNanoValueDelegate

  companion object {
    const val DEFAULT_START_TIME = 0L
    /**
     * Not a real time code: getEndTimeInNano treats this, like any value of 0 or below, as no end
     * and returns Long.MAX_VALUE / 2.
     */
    const val DEFAULT_END_TIME = -1L
  }

  /**
   * Ink maps onto the colorize color and tint onto the solid color, so each pair of names shares
   * one stored value and one event.
   */
  override val inkColor
    get() = getColorizeColor()
  override fun setInkColor(value: Int) {
    setColorizeColor(value)
  }

  override val tintColor
    get() = getSolidColor()
  override fun setTintColor(color: Int) {
    setSolidColor(color)
  }

  override val stickerX
    get() = getSpriteX()
  override val stickerY
    get() = getSpriteY()
  override val stickerRotation
    get() = rotationValue

  /**
   * Goes through setRotation so both position events fire, and returns this for chaining.
   */
  override fun setStickerRotation(stickerRotation: Float): SpriteLayerSettings {
    setRotation(stickerRotation)
    return this
  }

  override fun setStickerColorizeColor(color: Int) {
    setColorizeColor(color)
  }

  override fun setStickerInk(color: Int) {
    setColorizeColor(color)
  }

  override fun setStickerSolidColor(color: Int) {
    setSolidColor(color)
  }

  override fun setStickerTint(color: Int) {
    setSolidColor(color)
  }

  fun getSpriteX() = normalizedXValue

  fun getSpriteY() = normalizedYValue

  fun hasInitialPosition(): Boolean = hasInitialPosition

  fun getRotation() = rotationValue

  /**
   * Dispatches POSITION and then PLACEMENT_INVALID, each also under the subclass name when that
   * differs.
   */
  fun setRotation(value: Float) {
    rotationValue = value
    dispatchSpriteEvent(SpriteLayerSettings.Event.POSITION)
    dispatchSpriteEvent(SpriteLayerSettings.Event.PLACEMENT_INVALID)
  }

  open fun getSolidColor(): Int = solidColorValue

  /**
   * A nonzero solid color takes precedence over the colorize color when the matrix is rebuilt, so
   * a colorize color has no visible effect until the solid color is 0 again.
   */
  open fun setSolidColor(value: Int) {
    solidColorValue = value
    flagColorMatrixInvalid()

    dispatchSpriteEvent(SpriteLayerSettings.Event.SOLID_COLOR)
  }

  open fun getColorizeColor(): Int = colorizeColorValue

  open fun setColorizeColor(value: Int) {
    colorizeColorValue = value
    flagColorMatrixInvalid()

    dispatchSpriteEvent(SpriteLayerSettings.Event.COLORIZE_COLOR)
  }

  /**
   * Only flags the matrix; no event fires until the next rebuild dispatches COLOR_FILTER.
   */
  fun setPreConcatColorMatrix(value: ColorMatrix?) {
    preConcatColorMatrix = value
    flagColorMatrixInvalid()
  }

  fun setPostConcatColorMatrix(value: ColorMatrix?) {
    postConcatColorMatrix = value
    flagColorMatrixInvalid()
  }

  /**
   * Stores the filter as the pre-concat matrix, replacing any earlier one rather than combining
   * with it.
   */
  override fun setColorMatrix(filter: ColorMatrix): SpriteLayerSettings {
    setPreConcatColorMatrix(filter)
    return this
  }

  fun getOpacity() = opacityValue

  /**
   * Like the other filter setters this dispatches nothing itself; listeners learn of the change
   * through COLOR_FILTER once the matrix is rebuilt.
   */
  fun setOpacity(value: Float) {
    opacityValue = value
    flagColorMatrixInvalid()
  }

  fun getContrast() = contrastValue

  fun setContrast(value: Float) {
    contrastValue = value
    flagColorMatrixInvalid()
  }

  fun getBrightness() = brightnessValue

  fun setBrightness(value: Float) {
    brightnessValue = value
    flagColorMatrixInvalid()
  }

  fun getSaturation() = saturationValue

  fun setSaturation(value: Float) {
    saturationValue = value
    flagColorMatrixInvalid()
  }

  /**
   * Reverting can change stored color and filter values without going through the setters, so the
   * cached matrix must be marked stale.
   */
  override fun revertState(saveState: Settings.SaveState) {
    super.revertState(saveState)
    flagColorMatrixInvalid()
  }

  override fun revertState() {
    super.revertState()
    flagColorMatrixInvalid()
  }

  /**
   * compareAndSet lets one caller rebuild per invalidation; later calls skip all work until the
   * flag is set again.
   */
  open fun updateColorMatrixIfNeeded() {
    if (colorMatrixNeedUpdate.compareAndSet(true, false)) {
      // The matrix is reset and refilled in place, so getColorMatrix keeps returning the same
      // instance.
      colorMatrixValue.reset()
      // A color of 0 counts as unset; with both colors 0 no tint step is added and the chain
      // starts from identity.
      if (solidColorValue != 0) {
        // color pixel to colorize and
        // Solid Color
        val colorRed = Color.red(solidColorValue).toFloat()
        val colorGreen = Color.green(solidColorValue).toFloat()
        val colorBlue = Color.blue(solidColorValue).toFloat()
        val colorAlpha = Color.alpha(solidColorValue) / 255f

        // Saturation 0 turns the pixel gray, then the next matrix ignores the RGB input and uses
        // the color's 0–255 channels as offsets, scaling pixel alpha by the color's alpha; for
        // 0xFFFF0000 every pixel becomes pure red with its alpha unchanged.
        colorMatrixValue.postConcat(ColorMatrix().apply {
          setSaturation(0f)
          postConcat(ColorMatrix(floatArrayOf(
            // r
            0f, 0f, 0f, 0f, colorRed,
            // g
            0f, 0f, 0f, 0f, colorGreen,
            // b
            0f, 0f, 0f, 0f, colorBlue,
            // a
            0f, 0f, 0f, colorAlpha, 0f
          )))
        })

      } else if (colorizeColorValue != 0) {
        // color pixel to colorize
        val colorRed = Color.red(colorizeColorValue).toFloat() / 255f
        val colorGreen = Color.green(colorizeColorValue).toFloat() / 255f
        val colorBlue = Color.blue(colorizeColorValue).toFloat() / 255f
        val colorAlpha = Color.alpha(colorizeColorValue).toFloat() / 255f

        // Colorize multiplies the gray value per channel by the color divided by 255, keeping
        // light and dark areas; for 0x80FF8000 the factors are 1, about 0.502 and 0, with alpha
        // scaled by about 0.502, giving orange-toned grayscale at roughly half alpha.
        colorMatrixValue.postConcat(ColorMatrix().apply {
          setSaturation(0f)
          postConcat(ColorMatrix(floatArrayOf(
            // r
            colorRed, 0f, 0f, 0f, 0f,
            // g
            0f, colorGreen, 0f, 0f, 0f,
            // b
            0f, 0f, colorBlue, 0f, 0f,
            // a
            0f, 0f, 0f, colorAlpha, 0f
          )))
        })
      }

      // After the tint the order is pre matrix, saturation, contrast, brightness, opacity, post
      // matrix; each postConcat applies its matrix after all earlier ones, so reordering changes
      // the result.
      preConcatColorMatrix?.also(colorMatrixValue::postConcat)
      colorMatrixValue.postConcat(ColorMatrixUtils.generateSaturationMatrix(saturationValue))
      colorMatrixValue.postConcat(ColorMatrixUtils.generateContrastMatrix(contrastValue))
      colorMatrixValue.postConcat(ColorMatrixUtils.generateBrightnessMatrix(brightnessValue))
      colorMatrixValue.postConcat(ColorMatrixUtils.generateOpacityMatrix(opacityValue))
      postConcatColorMatrix?.also(colorMatrixValue::postConcat)

      // Fires only when a rebuild actually happened, and under the subclass name too when it
      // differs.
      dispatchSpriteEvent(SpriteLayerSettings.Event.COLOR_FILTER)
    }

  }

  override fun isHorizontalFlipped() = horizontalMirrored

  /**
   * Toggles the flag, so two calls restore the original state.
   */
  override fun flipHorizontal(): SpriteLayerSettings {
    horizontalMirrored = !isHorizontalFlipped()
    dispatchSpriteEvent(SpriteLayerSettings.Event.FLIP_HORIZONTAL)
    dispatchSpriteEvent(SpriteLayerSettings.Event.PLACEMENT_INVALID)
    return this
  }


  override fun flipVertical(): SpriteLayerSettings {
    // A 180° turn plus a horizontal mirror gives a vertical mirror: 30 becomes 210 and the mirror
    // flag toggles; Kotlin's % keeps the sign, so -270 becomes -90.
    rotationValue = (rotationValue + 180) % 360
    horizontalMirrored = !isHorizontalFlipped()
    dispatchSpriteEvent(SpriteLayerSettings.Event.FLIP_VERTICAL)
    dispatchSpriteEvent(SpriteLayerSettings.Event.PLACEMENT_INVALID)
    return this
  }

  /**
   * Open so subclasses can extend invalidation; it only sets the flag, so many calls before one
   * read still cost a single rebuild.
   */
  open fun flagColorMatrixInvalid() {
    colorMatrixNeedUpdate.set(true)
  }

  /**
   * Rebuilds first if stale, then returns the mutable instance held by the delegate rather than a
   * copy made here.
   */
  override fun getColorMatrix(): ColorMatrix {
    updateColorMatrixIfNeeded()
    return colorMatrixValue
  }

  /**
   * Gets the time in nanoseconds when the Sticker is cancel.
   *
   * @return Return time of nanoseconds when its end.
   *          By default it return [java.lang.Long.MAX_VALUE] / 2
   */
  fun getEndTimeInNano() = endTimeInNanoValue.takeIf { it > 0 } ?: (Long.MAX_VALUE / 2)

  /**
   * Stores the raw value; 0 or any negative value reads back from getEndTimeInNano as
   * Long.MAX_VALUE / 2, so setEndTimeInNano(0) means no end.
   */
  fun setEndTimeInNano(value: Long) {
    endTimeInNanoValue = value
  }

  /**
   * Maps a generic SpriteLayer event to the subclass's own name; returning the input unchanged
   * makes dispatchSpriteEvent send it only once.
   */
  abstract fun getSpriteEventName(event: String): String

  /**
   * The generic event always goes first, then the mapped name if it differs, so listeners of
   * either name are notified.
   */
  private fun dispatchSpriteEvent(event: String) {
    super.dispatchEvent(event)
    val spriteEventName = getSpriteEventName(event)
    if (spriteEventName != event) {
      super.dispatchEvent(spriteEventName)
    }
  }

  override fun clone(): Any = super.clone()
}
