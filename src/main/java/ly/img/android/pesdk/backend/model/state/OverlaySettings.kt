/*
 * Holds the state of the single overlay layer: which asset is drawn, how it blends, and how
 * strongly. Each of the three values is a ValueImp-delegated property given the event constant for
 * that value. Intensity is written through a public wrapper that clamps it before storing.
 * Rendering goes through an OverlayGlLayer built from the attached settings handler. reset only
 * restores defaults when the overlay feature is licensed.
 */
package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable

import ly.img.android.FeatureType
import ly.img.android.pesdk.annotations.ImglyEvents
import ly.img.android.pesdk.backend.layer.OverlayGlLayer
import ly.img.android.pesdk.backend.model.config.OverlayAsset
import ly.img.android.pesdk.backend.model.constant.BlendMode
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.utils.MathUtils

open class OverlaySettings(parcel: Parcel? = null) : AbsLayerSettings(parcel) {

  var overlayAsset by ValueImp<OverlayAsset>(
    OverlayAsset.NONE_BACKDROP,
    OverlayAsset::class.java,
    RevertStrategy.PRIMITIVE,
    true,
    arrayOf(Event.BACKDROP),
    null, null, null, null, null
  )

  var blendMode by ValueImp<BlendMode>(
    BlendMode.NORMAL,
    BlendMode::class.java,
    RevertStrategy.PRIMITIVE,
    true,
    arrayOf(Event.BLEND_MODE),
    null, null, null, null, null
  )

  /**
   * Backing store for intensity, with a default of 0.5; it is private so every outside write
   * passes through the clamp in intensity.
   */
  private var overlayIntensity by ValueImp<Float>(
    0.5f,
    Float::class.javaObjectType,
    RevertStrategy.PRIMITIVE,
    true,
    arrayOf(Event.INTENSITY),
    null, null, null, null, null
  )

  /**
   * Writes are clamped to 0..1: setting 1.4 stores 1.0 and setting -0.2 stores 0.0. Reads return
   * the stored value unchanged.
   */
  var intensity: Float
    get() = overlayIntensity
    set(value) { overlayIntensity = MathUtils.clamp(value, 0.0f, 1.0f) }


  @ImglyEvents
  object Event {
    private const val CLASS = "OverlaySettings"

    const val POSITION = "OverlaySettings.POSITION"

    /**
     * This event will be dispatched if a Backdrop has been change
     *
     */
    const val BACKDROP = "OverlaySettings.BACKDROP"

    /**
     * This event will be dispatched if a BlendMode has been change
     *
     */
    const val BLEND_MODE = "OverlaySettings.BLEND_MODE"

    /**
     * This event will be dispatched if a intensity has been change
     *
     */
    const val INTENSITY = "OverlaySettings.INTENSITY"

    const val PLACEMENT_INVALID = "OverlaySettings.PLACEMENT_INVALID"

    const val STATE_REVERTED = "OverlaySettings.STATE_REVERTED"
  }

  override fun reset() {
    super.reset()
    // When the overlay feature is not licensed, only super.reset() runs and these three values
    // keep their current state. When it is licensed, intensity becomes 0, not the declared initial
    // 0.5.
    if (isAllowedWithLicensed()) {
      intensity = 0.0f
      blendMode = BlendMode.NORMAL
      overlayAsset = OverlayAsset.NONE_BACKDROP

    }
  }


  override val scaleDownFactor: Float get() = 1f

  override val layerToolId: String? = null
  /**
   * Marks this layer as the only one of its kind.
   */
  override fun isSingleton(): Boolean = true

  final override fun isAllowedWithLicensed(): Boolean = hasFeature(FeatureType.OVERLAY)

  override fun bringToFront() = Unit

  override fun layerCanvasMode(): Int = EditorShowState.DEFAULT_CANVAS_MODE

  /**
   * settingsHandler must already be set when this is called, because the !! throws
   * NullPointerException if it is null.
   */
  override fun createLayer(): OverlayGlLayer = OverlayGlLayer(settingsHandler!!, this)

  @Throws(CloneNotSupportedException::class)
  public override fun clone(): Any = super.clone()

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<OverlaySettings> = object : Parcelable.Creator<OverlaySettings> {
      override fun createFromParcel(source: Parcel): OverlaySettings = OverlaySettings(source)

      override fun newArray(size: Int): Array<OverlaySettings?> = arrayOfNulls(size)
    }
  }

}
