/*
 * Holds a search result row's view, its context and the item listener that ItemClickDispatcher
 * calls in mode 0.
 */
package imagesearch

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.example.turnip_media_creator.network.data.SearchImageItem
import sticker.ItemListener

class ResultViewHolder(
  val rootView: View,
  val context: Context,
  val itemListener: ItemListener<SearchImageItem>,
) : RecyclerView.ViewHolder(rootView)
