// Stand-in for the photo editor library (not served): a layer that draws UI over the preview.
package ly.img.android.pesdk.backend.views

import android.graphics.Canvas

interface UIOverlayDrawer {
  val willDrawUi: Boolean
  fun onDrawUI(canvas: Canvas)
}
