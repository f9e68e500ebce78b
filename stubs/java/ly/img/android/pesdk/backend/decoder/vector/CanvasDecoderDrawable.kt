// Stand-in for the photo editor library (not served): a sticker drawn with canvas calls at a size
// it works out itself.
package ly.img.android.pesdk.backend.decoder.vector

import android.content.Context
import android.graphics.Canvas
import ly.img.android.pesdk.backend.model.ImageSize
import ly.img.android.pesdk.backend.model.state.AssetConfig
import ly.img.android.pesdk.backend.model.state.manager.StateHandler

abstract class CanvasDecoderDrawable(val context: Context) {
  /** The editor this sticker is shown in. */
  val stateHandler: StateHandler by lazy { StateHandler.findInViewContext(context) }

  /** The editor's assets (fonts and images). */
  val assets: AssetConfig get() = stateHandler.getStateModel(AssetConfig::class.java)

  /** The size the sticker draws at. */
  val size: ImageSize by lazy { calculateSize() }

  abstract fun calculateSize(): ImageSize

  abstract fun draw(canvas: Canvas)
}
