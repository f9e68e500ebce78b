/*
 * Holds the brush tool's state (size, hardness, an optional color and the painting of strokes) in
 * delegated values, each registered with its matching Event name. Reading brush combines size,
 * hardness and the resolved color into a new Brush. createLayer hands this object to a
 * PaintGlLayer and needs settingsHandler to be set first. hasNonDefaults is true only once the
 * painting holds at least one chunk, and onBind saves the initial state after the parent bind.
 */
package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.FeatureType
import ly.img.android.pesdk.annotations.ImglyEvents
import ly.img.android.pesdk.backend.brush.models.Brush
import ly.img.android.pesdk.backend.brush.models.Painting
import ly.img.android.pesdk.backend.layer.PaintGlLayer
import ly.img.android.pesdk.backend.layer.base.LayerI
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler

/**
 * State to configure [Brush]
 */
open class BrushSettings : AbsLayerSettings {

    override val layerToolId: String
        get() = "imgly_tool_brush"

    /**
     * Brush size
     */
    private val brushSizeDelegate: ImglySettings.Value<Float> = ImglySettings.ValueImp(
        0.05f, Float::class.javaObjectType, RevertStrategy.NONE, false, arrayOf(Event.SIZE),
        null, null, null, null, null
    )

    /**
     * Brush size
     */
    var brushSize by brushSizeDelegate

    /**
     * Brush hardness
     */
    private val brushHardnessDelegate: ImglySettings.Value<Float> = ImglySettings.ValueImp(
        0.5f, Float::class.javaObjectType, RevertStrategy.NONE, false, arrayOf(Event.HARDNESS),
        null, null, null, null, null
    )

    /**
     * Brush hardness
     */
    var brushHardness by brushHardnessDelegate

    /**
     * Brush color
     *
     * @see [brushColor] for getter and setter, to set default color when [brushColorValue] is null.
     */
    private val brushColorValueDelegate: ImglySettings.Value<Int?> = ImglySettings.ValueImp(
        null, Int::class.javaObjectType, RevertStrategy.NONE, false, arrayOf(Event.COLOR),
        null, null, null, null, null
    )

    /**
     * Brush color
     */
    private var brushColorValue by brushColorValueDelegate

    /**
     * returns always colors [Int] representation
     */
    var brushColor: Int
        get() = brushColorValue ?: DEFAULT_COLOR
        set(value) {
            // Storing a non-null value makes hasBrushColor return true. Until then the getter
            // falls back to DEFAULT_COLOR.
            brushColorValue = value
        }

    /**
     * Current sk_painter drawings
     */
    private val paintingDelegate: ImglySettings.Value<Painting> = ImglySettings.ValueImp(
        Painting(), Painting::class.java, RevertStrategy.REVERTIBLE_INTERFACE, true, arrayOf<String>(),
        null, null, null, null, null
    )

    /**
     * Current sk_painter drawings
     */
    var painting by paintingDelegate
        private set

    constructor() : super() {
        // The parcel constructor below does not do this.
        painting = Painting()
    }

    constructor(parcel: Parcel) : super(parcel)

    override fun reset() {
        // The parent reset always runs first. The brush values return to their defaults only when
        // the brush feature is available; otherwise they keep their current values.
        super.reset()
        if (isAllowedWithLicensed()) {
            brushSize = 0.05f
            brushHardness = 0.5f
            // Setting the color to null, rather than to DEFAULT_COLOR, makes hasBrushColor false
            // again.
            brushColorValue = null
            // The existing Painting is emptied in place, because its setter is private and no new
            // instance is assigned here.
            painting.clear()
        }
    }

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

    final override fun isAllowedWithLicensed(): Boolean {
        return hasFeature(FeatureType.BRUSH)
    }

    override fun createLayer(): LayerI {
        // The !! throws a NullPointerException if settingsHandler is not set, so this must only be
        // called after binding.
        return PaintGlLayer(settingsHandler!!, this)
    }

    /**
     * A new Brush is built on every read. A Brush taken earlier does not follow later changes to
     * size, hardness or color.
     */
    val brush: Brush
        get() = Brush(brushSize, brushHardness, brushColor)

    /**
     * Returns `true` if a brush color is set.
     */
    open fun hasBrushColor(): Boolean {
        // Only an explicit value counts. Even setting brushColor to DEFAULT_COLOR makes this
        // return true.
        return brushColorValue != null
    }

    companion object {
        /**
         * Default color for drawings
         */
        @JvmField
        var DEFAULT_COLOR = -0x1

        @JvmField
        val CREATOR: Parcelable.Creator<BrushSettings?> = object : Parcelable.Creator<BrushSettings?> {
            override fun createFromParcel(source: Parcel): BrushSettings {
                return BrushSettings(source)
            }

            override fun newArray(size: Int): kotlin.Array<BrushSettings?> {
                return arrayOfNulls(size)
            }
        }
    }

    override val scaleDownFactor: Float
        get() = 1.0f

    override fun isSingleton(): Boolean {
        return true
    }

    override fun hasNonDefaults(): Boolean {
        val paintChunks = painting.paintChunks
        // The chunk list is locked only while its size is read. The finally block releases the
        // lock even if reading the size throws. For example, an empty painting gives 0 > 0, so the
        // result is false.
        paintChunks.lock()
        try {
            return paintChunks.size > 0
        } finally {
            paintChunks.unlock()
        }
    }

    override fun onBind(stateHandler: StateHandler) {
        super.onBind(stateHandler)
        // The initial state is saved only after the parent bind has finished, so the snapshot is
        // taken once the object is attached to the state handler.
        saveInitState()
    }

    override fun layerCanvasMode(): Int {
        return 2
    }

    @ImglyEvents
    object Event {
        private const val CLASS = "BrushSettings"

        /**
         * This event is dispatched if the [.SIZE] changed
         */
        const val SIZE = "$CLASS.SIZE"

        /**
         * This event is dispatched if the [.HARDNESS] changed
         */
        const val HARDNESS = "$CLASS.HARDNESS"

        /**
         * This event is dispatched if [.COLOR] changed
         */
        const val COLOR = "$CLASS.COLOR"

        /**
         * This event is dispatched if another painting was loaded
         */
        const val STATE_REVERTED = "$CLASS.STATE_REVERTED"
    }
}
