/*
 * Routes a row click by mode. In mode 0 it passes the SearchImageItem and its position to the
 * ResultViewHolder's item listener; any other mode marks a frame-rate row as chosen. The holder
 * and data must match the mode, or the casts throw.
 */
package imagesearch

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.example.turnip_media_creator.network.data.SearchImageItem
import app.recorder.framerate.FrameRateAdapter

class ItemClickDispatcher(
  private val holder: RecyclerView.ViewHolder,
  private val data: Any,
  private val position: Int,
  private val mode: Int,
) : View.OnClickListener {
  override fun onClick(view: View) {
    when (mode) {
      0 -> {
        (holder as ResultViewHolder).let {
          (data as SearchImageItem).let { result ->
            it
              .itemListener
              .onItemClick(position, result)
          }
        }
      }
      else -> {
        (holder as FrameRateAdapter.FrameRateViewHolder).let {
          (data as FrameRateAdapter).apply {
            it.radioButton.isChecked = true
            it.radioButton.isActivated = true
            frameRateSelected(
              frameRateQualityList[position],
            )
            // Suppose row 2 is selected: clicking row 4 redraws row 2 and stores 4, while clicking
            // row 2 again redraws nothing.
            val index = selectedIndex
            if (index != position) {
              notifyItemChanged(index)
              selectedIndex = position
            }
          }
        }
      }
    }
  }
}
