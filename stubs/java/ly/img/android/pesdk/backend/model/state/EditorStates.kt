// Stand-in for the photo editor library (not served): the editor's load, progress, video, layer
// and transform state models, with the members the editor's classes use.
package ly.img.android.pesdk.backend.model.state

import android.graphics.Rect
import android.net.Uri
import android.os.Parcel
import ly.img.android.FeatureType
import ly.img.android.pesdk.annotations.OnEvent
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.decoder.VideoSource
import ly.img.android.pesdk.backend.model.ImageSize
import ly.img.android.pesdk.backend.model.config.CropAspectAsset
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.model.chunk.Transformation
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.backend.model.state.manager.ImglyState
import ly.img.android.pesdk.backend.layer.base.LayerI
import ly.img.android.pesdk.utils.TransformedMotionEvent

/** The source the editor opens. */
open class LoadSettings(parcel: Parcel? = null) : ImglySettings(parcel) {
  var source: Uri? by ValueImp<Uri?>(null, Uri::class.java, RevertStrategy.NONE, false, arrayOf(Event.SOURCE), null, null, null, null, null)

  /** The source is the input, not a change. */
  override fun hasNonDefaults() = false

  object Event {
    const val SOURCE = "LoadSettings.SOURCE"
  }
}

/** What the source turned out to be once read. */
open class LoadState : ImglyState() {
  enum class SourceType { UNKNOWN, BROKEN, NOT_SUPPORTED, IMAGE, VIDEO }

  var sourceType = SourceType.UNKNOWN
    private set
  var sourceSize: ImageSize = ImageSize.ZERO
    private set
  var imageSource: ImageSource? = null
    private set
  var videoSource: VideoSource? = null
    private set

  val isSourceBroken get() = sourceType == SourceType.BROKEN
  val isSourceTypeUnsupported get() = sourceType == SourceType.NOT_SUPPORTED

  /** Reads the source once the editor is ready (and again when the source changes). */
  @OnEvent("EditorShowState.IS_READY", "LoadSettings.SOURCE")
  fun loadSourceInfo() {
    val uri = getStateModel(LoadSettings::class.java).source
    if (uri == null) {
      sourceType = SourceType.BROKEN
      dispatchEvent(Event.SOURCE_IS_BROKEN)
      return
    }
    val image = ImageSource.create(uri)
    val size = image.size
    if (!size.isZero) {
      imageSource = image
      sourceSize = size
      sourceType = SourceType.IMAGE
    } else {
      val info = VideoSource.create(uri).let { v -> v.fetchFormatInfo()?.also { videoSource = v } }
      if (info != null && !info.size.isZero) {
        sourceSize = info.size
        sourceType = SourceType.VIDEO
        getStateModel(VideoState::class.java).durationInNano = info.durationInNanoseconds
      } else {
        sourceType = SourceType.BROKEN
        dispatchEvent(Event.SOURCE_IS_BROKEN)
        return
      }
    }
    dispatchEvent(Event.SOURCE_INFO)
    dispatchEvent(Event.IS_READY)
  }

  object Event {
    const val SOURCE_INFO = "LoadState.SOURCE_INFO"
    const val IS_READY = "LoadState.IS_READY"
    const val SOURCE_IS_BROKEN = "LoadState.SOURCE_IS_BROKEN"
    const val SOURCE_IS_UNSUPPORTED = "LoadState.SOURCE_IS_UNSUPPORTED"
  }
}

open class VideoState : ImglyState() {
  var durationInNano: Long = 0
}

open class ProgressState : ImglyState() {
  var isExportRunning = false
    private set

  fun notifyExportStart() {
    isExportRunning = true
    dispatchEvent(Event.EXPORT_START)
  }

  var exportProgress: Float = 0f
    private set

  /** Progress of step [current] between [start] and [end]. */
  fun setExportProgress(start: Int, end: Int, current: Int) {
    exportProgress = if (end > start) (current - start).toFloat() / (end - start) else 1f
    dispatchEvent(Event.EXPORT_PROGRESS)
  }

  fun notifyExportFinish() {
    isExportRunning = false
    dispatchEvent(Event.EXPORT_FINISH)
  }

  object Event {
    const val EXPORT_START = "ProgressState.EXPORT_START"
    const val EXPORT_FINISH = "ProgressState.EXPORT_FINISH"
    const val EXPORT_PROGRESS = "ProgressState.EXPORT_PROGRESS"
  }
}

/** Undo history: the stand-in keeps none. */
open class HistoryState : ImglyState() {
  fun hasUndoState() = false
  fun hasRedoState() = false
  /** Saves an undo step of the given settings in the given history level; the stand-in records none. */
  fun save(@Suppress("UNUSED_PARAMETER") level: Int, @Suppress("UNUSED_PARAMETER") settingsClass: Class<*>) {}
}

/** One layer (sticker, text, brush, ...) in the layer list. */
abstract class AbsLayerSettings(parcel: Parcel? = null) : ImglySettings(parcel) {
  /** The layer drawing these settings, once made. */
  var layerIfExist: LayerI? = null
    private set

  val layer: LayerI
    get() = layerIfExist ?: (createLayer() ?: NoLayer).also { layerIfExist = it }

  /** True while the layer is moved without being selected. */
  var isInTempMoveMode = false

  /** How much smaller than the image the layer's content is drawn. */
  open val scaleDownFactor: Float get() = 1f

  protected open fun createLayer(): LayerI? = null

  /** The tool that edits this layer (null: none). */
  open val layerToolId: String? get() = null

  /** Whether the editor holds at most one layer of this kind. */
  open fun isSingleton(): Boolean = false

  /** Whether the licence covers this layer's feature (layers of licensed features say which). */
  open fun isAllowedWithLicensed(): Boolean = true

  /** Moves the layer to the top of the layer list (the stand-in keeps the order layers were added in). */
  open fun bringToFront() {}

  /** The canvas mode the editor shows while this layer is edited. */
  open fun layerCanvasMode(): Int = 0

  /** True while this layer is the selected one, so it takes the touches. */
  val isInEditMode: Boolean
    get() = settingsHandler?.getStateModel(LayerListSettings::class.java)?.selected === this

  /** Keeps the values as they are now as the start of the undo history; the stand-in keeps none. */
  protected fun saveInitState() {}

  private object NoLayer : LayerI {
    override fun onMotionEvent(event: TransformedMotionEvent) {}
    override fun setImageRect(rect: Rect) {}
    override fun onSizeChanged(width: Int, height: Int) {}
    override fun isRelativeToCrop() = false
    override fun onAttached() = false
    override fun onDetached() = false
    override fun onActivated() {}
    override fun onDeactivated() {}
    override fun isSelectable() = false
    override fun doRespondOnClick(event: TransformedMotionEvent) = false
  }
}

/** Crop and rotation. They are transform features, so they change only under a licence that covers them. */
open class TransformSettings(parcel: Parcel? = null) : ImglySettings(parcel) {
  var rotation: Float by ValueImp(0f, RevertStrategy.PRIMITIVE, true, Event.ROTATION, feature = FeatureType.TRANSFORM)
  var horizontalFlip: Boolean by ValueImp(false, RevertStrategy.PRIMITIVE, true, Event.HORIZONTAL_FLIP, feature = FeatureType.TRANSFORM)
  var forceCropAspectId: String? by ValueImp<String?>(null, RevertStrategy.NONE, false, feature = FeatureType.TRANSFORM)
  var aspectId: String? by ValueImp<String?>(null, RevertStrategy.PRIMITIVE, true, Event.ASPECT, feature = FeatureType.TRANSFORM)

  /** Forces the crop of the given aspect; the second id names the aspect to use when it is missing. */
  fun setForceCrop(aspectId: String, @Suppress("UNUSED_PARAMETER") fallbackId: String) {
    forceCropAspectId = aspectId
  }

  /** True while a forced aspect is not applied yet. */
  fun needForceCrop(): Boolean = forceCropAspectId != null && forceCropAspectId != aspectId

  /** The crop region in image pixels: the whole image (the stand-in crops nothing). */
  fun getCropRect(dest: MultiRect): MultiRect {
    val size = getStateModel(LoadState::class.java).sourceSize
    dest.set(0f, 0f, size.width.toFloat(), size.height.toFloat())
    return dest
  }

  fun obtainCropRect(): MultiRect = getCropRect(MultiRect.obtain())

  /** Image to rotated image: rotation (and mirroring) around the crop's centre. */
  fun obtainImageTransformation(): Transformation {
    val crop = obtainCropRect()
    return Transformation.obtain().apply {
      if (horizontalFlip) postScale(-1f, 1f, crop.centerX(), crop.centerY())
      postRotate(rotation, crop.centerX(), crop.centerY())
    }
  }

  /** The crop's aspect (the free aspect unless a licensed transform set one). */
  val aspectConfig: CropAspectAsset get() = CropAspectAsset.FREE_CROP

  /** The crop region mapped through [transformation], as a new rectangle. */
  fun obtainFitRect(transformation: Transformation): MultiRect = getFitRect(MultiRect.obtain(), transformation)

  /** The crop region mapped through [transformation]. */
  fun getFitRect(dest: MultiRect, transformation: Transformation): MultiRect {
    getCropRect(dest)
    transformation.mapRect(dest)
    return dest
  }

  object Event {
    const val ROTATION = "TransformSettings.ROTATION"
    const val HORIZONTAL_FLIP = "TransformSettings.HORIZONTAL_FLIP"
    const val ASPECT = "TransformSettings.ASPECT"
    const val STATE_REVERTED = "TransformSettings.STATE_REVERTED"
    const val CROP_RECT_TRANSLATE = "TransformSettings.CROP_RECT_TRANSLATE"
  }
}
