/*
 * Holds the editor's display state: the stage rectangle, the canvas transformation that maps image
 * coordinates to the stage, canvas mode flags, preview readiness and lifecycle flags, and it
 * broadcasts each change as an Event string through dispatchEvent. Fitting flows through
 * fitImageToStage, which derives a scale and two center points from the crop rect and the visible
 * stage, then either sets the canvas transformation directly or animates it with a reused
 * ValueAnimator whose listener applies the exact target at the end. The @OnEvent handlers refit
 * the image when the source, the stage size, the rotation, the flip or a reverted transform state
 * changes.
 */
package ly.img.android.pesdk.backend.model.state

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.Rect

import gg.veldafen.android.R

import java.lang.ref.WeakReference

import kotlin.math.min

import ly.img.android.pesdk.annotations.ImglyEvents
import ly.img.android.pesdk.annotations.OnEvent
import ly.img.android.pesdk.backend.decoder.ImageFileFormat
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.model.chunk.Transformation
import ly.img.android.pesdk.backend.model.state.manager.ImglyState
import ly.img.android.pesdk.backend.operator.rox.RoxOperation
import ly.img.android.pesdk.backend.views.GlGround
import ly.img.android.pesdk.kotlin_extension.butMin
import ly.img.android.pesdk.utils.ResourceUtils
import ly.img.android.pesdk.utils.ThreadUtils

class EditorShowState : ImglyState() {

  @ImglyEvents
  object Event {
    private const val CLASS = "EditorShowState"

    const val PAUSE = "$CLASS.PAUSE"
    const val RESUME = "$CLASS.RESUME"
    const val SHUTDOWN = "$CLASS.SHUTDOWN"

    const val CANCELED_LAYER_EVENT = "$CLASS.CANCELED_LAYER_EVENT"
    const val CHANGE_SIZE = "$CLASS.CHANGE_SIZE"
    const val STAGE_OVERLAP = "$CLASS.STAGE_OVERLAP"
    const val TRANSFORMATION = "$CLASS.TRANSFORMATION"
    const val PREVIEW_DIRTY = "$CLASS.PREVIEW_DIRTY"
    const val PREVIEW_RENDERED = "$CLASS.PREVIEW_RENDERED"
    const val PREVIEW_IS_READY = "$CLASS.PREVIEW_IS_READY"
    const val UI_OVERLAY_INVALID = "$CLASS.UI_OVERLAY_INVALID"
    const val IMAGE_RECT = "$CLASS.IMAGE_RECT"

    const val CANVAS_MODE = "$CLASS.CANVAS_MODE"
    const val EDIT_MODE = "$CLASS.EDIT_MODE"

    const val LAYER_DOUBLE_TAPPED = "$CLASS.LAYER_DOUBLE_TAPPED"
    const val LAYER_TOUCH_START = "$CLASS.LAYER_TOUCH_START"
    const val LAYER_TOUCH_END = "$CLASS.LAYER_TOUCH_END"

    const val IS_READY = "$CLASS.IS_READY"
    const val OPERATION_TRANSPARENCY = "$CLASS.TRANSPARENCY_STATE"
  }

  /**
   * Looked up on first use, so the state models are not read until a getter needs them.
   */
  private val loadState by lazy { getStateModel(LoadState::class.java) }
  private val transformSettings by lazy { getStateModel(TransformSettings::class.java) }

  val realStageRect = Rect()
  /**
   * Each read refills this same Rect from realStageRect and stageBottomCut through
   * getVisibleStage, so it follows the current stage and cut.
   */
  private val visibleStage = Rect()
    get() = getVisibleStage(field)

  /**
   * Changed only in setTransformation, so during an animation it keeps the old value until
   * onAnimationEnd applies the target.
   */
  var scale: Float = 1f
    private set

  private var canvasTransformation: Transformation? = null

  private var transformationAnimation: ValueAnimator? = null
  private var isPreviewReady: Boolean = false
  private var imageHasTransparency: Boolean = false
  var displayUpdatesBlocked: Boolean = false
    private set
  /**
   * Held weakly so this state does not keep a GL view alive after the view is released.
   */
  private var currentPreviewDisplayRef: WeakReference<GlGround> = WeakReference<GlGround>(null)

  var currentPreviewDisplay: GlGround?
    get() = currentPreviewDisplayRef.get()
    set(value) {
      currentPreviewDisplayRef = WeakReference(value)
    }

  var isReady: Boolean = false
    private set

  var isFinishingNow: Boolean = false
    private set
  var isForeground: Boolean = false
  var isPausedForPermissionRequest: Boolean = false

  /**
   * Is the operation for the current selected layer transparent
   */
  @get:JvmName("operationAddsTransparency")
  var operationAddsTransparency = false
    private set

  /**
   * True if the result can have transparency
   */
  fun outputWithTransparency() = operationAddsTransparency || imageHasTransparency


  val rotation: Float
    get() = transformSettings.rotation

  /**
   * Gets the bottom cut of the region
   */
  var stageBottomCut = -1
    set(value) {
      field = value
      dispatchEvent(EditorShowState.Event.STAGE_OVERLAP)
    }

  /**
   * The pooled world transformation is recycled in finally even if getFitRect throws; the returned
   * MultiRect comes from MultiRect.obtain, so the caller holds it.
   */
  fun obtainVisibleImageRegion(): MultiRect {
    val temp = obtainWorldTransformation()
    try {
      return getStateModel(TransformSettings::class.java).getFitRect(MultiRect.obtain(), temp)
    } finally {
      temp.recycle()
    }
  }

  var canvasMode = DEFAULT_CANVAS_MODE
    set(value) {
      field = value
      dispatchEvent(EditorShowState.Event.CANVAS_MODE)
    }

  val stageWidth: Int
    get() = realStageRect.width()

  val stageHeight: Int
    get() = realStageRect.height()

  /**
   * Starts as a 1x1 placeholder; getImageRect treats a width of 1 or less as not yet loaded.
   */
  private var imageRect = Rect(0, 0, 1, 1)

  val imageRectF = MultiRect.permanent(0f, 0f, 1f, 1f)

  private val onImageCenterPos = FloatArray(2)
  private val onScreenCenterPos = FloatArray(2)

  override fun describeContents(): Int = 0

  /**
   * Creates the permanent transformation lazily and fits it once through onImageRotationChanged
   * before handing out a Transformation.obtain of it.
   */
  fun obtainCanvasTransformation(): Transformation {
    if (canvasTransformation == null) {
      canvasTransformation = Transformation.permanent()
      onImageRotationChanged(transformSettings)
    }
    return Transformation.obtain(canvasTransformation)
  }

  /**
   * The image transformation from TransformSettings is followed by the canvas transformation, so
   * points go from image coordinates through rotation and crop onto the stage.
   */
  fun obtainWorldTransformation(): Transformation {
    if (canvasTransformation == null) {
      canvasTransformation = Transformation.permanent().apply {
        reset()
      }
      onImageRotationChanged(transformSettings)
    }

    return transformSettings.obtainImageTransformation().apply {
      postConcat(canvasTransformation)
    }
  }

  /**
   * Example: setCanvasMode(1, 4) sets canvasMode to 5 and dispatches CANVAS_MODE a single time.
   */
  fun setCanvasMode(vararg canvasMode: Int) {
    // Combine all flags first so the change is dispatched only once
    var combinedMode = 0
    for (mode in canvasMode) {
      combinedMode = combinedMode or mode
    }
    this.canvasMode = combinedMode
  }

  fun hasCanvasMode(canvasMode: Int): Boolean {
    // Every requested bit must be set: with mode 5, hasCanvasMode(4) is true but hasCanvasMode(6)
    // is false, because 5 and 6 gives 4.
    return (this.canvasMode and canvasMode) == canvasMode
  }

  private fun setCanvasTransformation(canvasTransformation: Transformation) {
    this.canvasTransformation = canvasTransformation
    dispatchEvent(EditorShowState.Event.TRANSFORMATION)
  }

  private val animationListener = TransformationAnimatorListener()

  /**
   * The CHANGE_SIZE event reaches invalidateImageRect, which refits the image to the new stage.
   */
  fun setPreviewSize(x: Int, y: Int, width: Int, height: Int): EditorShowState {
    realStageRect.set(x, y, x + width, y + height)
    dispatchEvent(EditorShowState.Event.CHANGE_SIZE)
    return this
  }

  /**
   * Blocking again has no further effect; unblocking dispatches PREVIEW_DIRTY only when updates
   * were blocked, so the skipped frames get redrawn.
   */
  fun blockDisplayUpdates(block: Boolean) {
    if (block) {
      displayUpdatesBlocked = true
    } else if (displayUpdatesBlocked) {
      displayUpdatesBlocked = false
      callPreviewDirty()
    }
  }

  fun imageHasTransparencySupport(): Boolean {
    return imageHasTransparency
  }

  fun callPreviewDirty() {
    dispatchEvent(EditorShowState.Event.PREVIEW_DIRTY)
  }

  fun callReady() {
    isReady = true
    dispatchEvent(EditorShowState.Event.IS_READY)
  }

  /**
   * Set the image position [sourcePos] (in global coordinates)
   * from where the image will be animated to the central of destinationPos.
   * The target scale of the image have to set to [ownScale] relative to image pixel size
   * WORLD coordinates to DISPLAY coordinates.
   *
   * @param startDelay the animation delay.
   * @param animationTime the time the animation should take
   * @param ownScale the target scale (image pixel to view pixel)
   * @param sourcePos global image position from where to animate
   */
  fun animateTransformation(
      startDelay: Int,
      animationTime: Int,
      ownScale: Float,
      sourcePos: FloatArray,
      destinationPos: FloatArray
  ) {
    // Cancelling fires onAnimationCancel, which marks the listener canceled, so the stale target
    // is not applied when the old run ends.
    transformationAnimation?.cancel()
    val fromTransformation = Transformation.obtain(canvasTransformation)
    val toTransformation = Transformation.obtain()

    toTransformation.setTo(ownScale, 0f, false, sourcePos, destinationPos)

    // One animator is kept and reused; later calls only swap the start and end values.
    var animator = transformationAnimation
    if (animator == null) {
      animator = ValueAnimator.ofObject(Transformation.EVALUATOR, fromTransformation, toTransformation)
      animator.addUpdateListener {
        setCanvasTransformation(it.animatedValue as Transformation)
      }
      animator.addListener(animationListener)
      transformationAnimation = animator
    } else {
      animator.setObjectValues(fromTransformation, toTransformation)
    }

    // The reset must come after the cancel above, or the new run would inherit the canceled flag
    // and skip its final setTransformation.
    animationListener.isCanceled = false
    animationListener.scale = ownScale
    // Copied into the listener's own two-slot arrays, so callers such as fitImageToStage can reuse
    // their buffers while the animation runs.
    sourcePos.copyInto(animationListener.sourcePos)
    destinationPos.copyInto(animationListener.destinationPos)

    transformationAnimation?.let {
      it.startDelay = startDelay.toLong()
      it.duration = animationTime.toLong()
      it.start()
    }
  }


  // ################## set and get crop/fit state
  fun fitImageToStage(animated: Boolean) {
    // The crop rect is pooled and is recycled once the fit is done.
    val cropRect = transformSettings.getCropRect(MultiRect.obtain())
    fitImageToStage(cropRect, layerDownScaleFactor, animated)
    cropRect.recycle()
  }

  fun fitImageToStage(cropRect: MultiRect, animated: Boolean) {
    fitImageToStage(cropRect, layerDownScaleFactor, animated)
  }

  fun fitImageToStage(cropRect: MultiRect, downScale: Float, animated: Boolean) {
    val visibleStageLC = visibleStage

    // Takes the smaller of the width and height ratios so the crop fits on both axes; e.g. stage
    // 1000x800, crop 2000x1000, downScale 1 gives 0.5 and 0.8, so 0.5.
    val ownScale = butMin(minOf(
        visibleStageLC.width() / (cropRect.width() * downScale),
        visibleStageLC.height() / (cropRect.height() * downScale)
    ), 0.0001f)

    onImageCenterPos[0] = cropRect.centerX()
    onImageCenterPos[1] = cropRect.centerY()

    // The visible stage has its origin at 0,0, so this center is relative to the stage, not the
    // screen.
    onScreenCenterPos[0] = visibleStageLC.centerX().toFloat()
    onScreenCenterPos[1] = visibleStageLC.centerY().toFloat()

    if (animated) {
      animateTransformation(
          200, // start delay in MS
          500,  // animation time in MS
          ownScale,
          onImageCenterPos,
          onScreenCenterPos
      )
    } else {
      // Called on the path without animation; it also cancels any running transformation
      // animation.
      setTransformation(
          ownScale,
          onImageCenterPos,
          onScreenCenterPos
      )
    }
  }

  // ################## Get elements in other states
  val layerDownScaleFactor: Float
    get() {
      // Uses the selected layer's scaleDownFactor, or 1 when no layer is selected.
      val layerState = getStateModel(LayerListSettings::class.java)
      return layerState.selected?.scaleDownFactor ?: 1.0f
    }


  // ################## get virtual stage
  fun getVisibleStage(rect: MultiRect): MultiRect {
    rect.set(realStageRect)
    val stageBottomCut = stageBottomCut
    if (stageBottomCut > 0) {
      rect.setBottom(min(realStageRect.bottom, stageBottomCut).toFloat())
    }
    rect.offsetTo(0f, 0f)
    return rect
  }

  fun getVisibleStage(rect: Rect): Rect {
    rect.set(realStageRect)
    val stageBottomCut = stageBottomCut
    if (stageBottomCut > 0) {
      rect.bottom = min(realStageRect.bottom, stageBottomCut)
    }
    rect.offsetTo(0, 0)
    return rect
  }

  fun finishNow() {
    isFinishingNow = true
  }

  fun notifyCanceledLayerEvent() {
    dispatchEvent(EditorShowState.Event.CANCELED_LAYER_EVENT)
  }

  fun triggerUiOverlayRedraw() {
    dispatchEvent(EditorShowState.Event.UI_OVERLAY_INVALID)
  }

  fun getImageRect(): Rect {
    // add more security when multiple thread have to load the image rect
    if (imageRect.width() <= 1 && !ThreadUtils.thisIsUiThread()) {
      imageRect = Rect(0, 0, loadState.sourceSize.width, loadState.sourceSize.height)
    }

    return imageRect
  }

  fun getCropRegion(dest: MultiRect?): MultiRect =
      getStateModel(TransformSettings::class.java).getCropRect(dest!!)

  fun getVisibleImageRegion(transformation: Transformation?, dest: MultiRect?): MultiRect =
      getStateModel(TransformSettings::class.java).getFitRect(dest!!, transformation!!)

  fun isPreviewReady() = isReady && isPreviewReady

  fun setTransformation(scale: Float, sourcePoint: FloatArray?, destinationPoint: FloatArray?) {
    transformationAnimation?.cancel()
    this.scale = scale
    // If no canvas transformation exists yet, only scale changes, but TRANSFORMATION is still
    // dispatched.
    this.canvasTransformation?.setTo(scale, 0f, false, sourcePoint, destinationPoint)
    dispatchEvent(EditorShowState.Event.TRANSFORMATION)
  }

  // Invalidate on rotation and horizontal flip
  @OnEvent(
      TransformSettings.Event.ROTATION,
      TransformSettings.Event.HORIZONTAL_FLIP
  )
  /**
   * Refits without animation using the new crop rect; a null argument throws.
   */
  fun onImageRotationChanged(transformSettings: TransformSettings?) {
    val cropRect = transformSettings!!.obtainCropRect()
    fitImageToStage(cropRect, layerDownScaleFactor, false)
    cropRect.recycle()
  }

  /**
   * Runs 30 ms after STATE_REVERTED and posts the refit to the main thread.
   */
  @OnEvent(triggerDelay = 30, value = [TransformSettings.Event.STATE_REVERTED])
  fun invalidateCrop() {
    ThreadUtils.runOnMainThread(object: ThreadUtils.MainThreadRunnable() {
      override fun run() {
        val cropRegion = getCropRegion(MultiRect.obtain())
        fitImageToStage(cropRegion, false)
        cropRegion.recycle()
      }
    })
  }

  // Invalidate when a new image was selected or the stage size changed
  @OnEvent(
      EditorShowState.Event.CHANGE_SIZE,
      LoadState.Event.SOURCE_INFO
  )
  fun invalidateImageRect(loadState: LoadState) {
    // Does nothing until both a source size and a stage of positive width and height are known,
    // since either alone cannot give a fit.
    if (!loadState.sourceSize.isZero && realStageRect.width() > 0 && realStageRect.height() > 0) {

      val imageSource = loadState.imageSource
      // Only a PNG source marks the image as possibly transparent.
      imageHasTransparency = imageSource?.imageFormat == ImageFileFormat.PNG

      imageRect = Rect(0, 0, loadState.sourceSize.width, loadState.sourceSize.height)
      imageRectF.set(imageRect)
      dispatchEvent(EditorShowState.Event.IMAGE_RECT)

      // The fit is posted to the main thread, after IMAGE_RECT has been dispatched.
      ThreadUtils.runOnMainThread(object : ThreadUtils.MainThreadRunnable() {
        override fun run() {
          val cropRegion = getCropRegion(MultiRect.obtain())
          fitImageToStage(cropRegion, false)
          cropRegion.recycle()
        }
      })
    }
  }

  /**
   * PREVIEW_IS_READY is sent only for the first rendered frame; PREVIEW_RENDERED is sent for every
   * frame.
   */
  fun glPreviewRendered() {
    if (!isPreviewReady) {
      isPreviewReady = true
      dispatchEvent(EditorShowState.Event.PREVIEW_IS_READY)
    }
    dispatchEvent(EditorShowState.Event.PREVIEW_RENDERED)
  }

  fun notifyOnPause() {
    // The event goes out before isForeground changes, so listeners still see the old value.
    dispatchEvent(EditorShowState.Event.PAUSE)
    isForeground = false
  }


  fun notifyOnResume() {
    dispatchEvent(EditorShowState.Event.RESUME)
    isForeground = true
    isPausedForPermissionRequest = false
  }

  fun notifyOnShutdown() = dispatchEvent(EditorShowState.Event.SHUTDOWN)

  fun notifyLayerDoubleTapped() = dispatchEvent(EditorShowState.Event.LAYER_DOUBLE_TAPPED)

  fun notifyLayerTouchStart() = dispatchEvent(EditorShowState.Event.LAYER_TOUCH_START)

  fun notifyLayerTouchEnd() = dispatchEvent(EditorShowState.Event.LAYER_TOUCH_END)

  val roxOperationClasses: Array<Class<out RoxOperation>>
    get() = ResourceUtils.recursiveClassArrayLoad(R.array.imgly_operator_stack, RoxOperation::class.java)

  fun transparencyChanged(operationAddsTransparency: Boolean) {
    // Dispatches OPERATION_TRANSPARENCY only when the value actually changes.
    if (this.operationAddsTransparency != operationAddsTransparency) {
      this.operationAddsTransparency = operationAddsTransparency
      dispatchEvent(EditorShowState.Event.OPERATION_TRANSPARENCY)
    }
  }

  /**
   * Stores the target of the current run so its end can apply the exact final transformation
   * instead of the last interpolated value.
   */
  inner class TransformationAnimatorListener : Animator.AnimatorListener {
    var isCanceled = false

    var scale: Float = 0f
    var sourcePos: FloatArray = floatArrayOf(0f, 0f)
    var destinationPos: FloatArray = floatArrayOf(0f, 0f)

    override fun onAnimationRepeat(animation: Animator) = Unit

    override fun onAnimationEnd(animation: Animator) {
      // A canceled run ends without writing, so a newer animation or setTransformation call is not
      // overwritten.
      if (!isCanceled) {
        setTransformation(scale, sourcePos, destinationPos)
      }
    }

    override fun onAnimationCancel(animation: Animator) {
      isCanceled = true
    }

    override fun onAnimationStart(animation: Animator) {
      isCanceled = false
    }

  }

  companion object {
    /**
     * A mutable default that is read when each instance initializes canvasMode.
     */
    @JvmField
    var DEFAULT_CANVAS_MODE = 15
  }


}
