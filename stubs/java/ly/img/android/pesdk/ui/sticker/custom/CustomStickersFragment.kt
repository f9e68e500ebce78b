// Stand-in for the photo editor library (not served): the base of a sticker category page that the
// app fills itself; it hands the chosen sticker to the editor's sticker tool.
package ly.img.android.pesdk.ui.sticker.custom

import androidx.fragment.app.Fragment
import ly.img.android.pesdk.backend.decoder.ImageSource

open class CustomStickersFragment : Fragment() {
  /** Told which sticker was chosen (set by the sticker tool that shows the page). */
  fun interface OnStickerSelectedListener {
    fun onStickerSelected(source: ImageSource)
  }

  var stickerSelectedListener: OnStickerSelectedListener = OnStickerSelectedListener { }
}
