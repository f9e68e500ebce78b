/*
 * Lists chat images in a RecyclerView and loads each one with Glide. Taps are forwarded to
 * clickListener through an ItemClickListener of kind 0 that holds the bound position. Callers fill
 * images directly and must notify the adapter themselves.
 */
package image.chat

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import listeners.ActionListener
import app.recycler.BindableViewHolder
import com.bumptech.glide.Glide
import gg.veldafen.android.R
import gg.veldafen.realtime.firebaseDatabase.data.ImageChatMessageData

class ImageChatAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val images = ArrayList<ImageChatMessageData>()
    var clickListener: ActionListener<ImageChatMessageData>? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder creates only ImageViewHolder.
        val viewHolder = holder as BindableViewHolder
        viewHolder.bind(images[position])
        // A new listener is made on each bind and keeps this position until the row is bound
        // again.
        holder.itemView.setOnClickListener(ItemClickListener(this, position, 0))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        return ImageViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.all_image_list_item, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return images.size
    }

    class ImageViewHolder(val rootView: View) :
        BindableViewHolder(rootView) {
        override fun bind(data: Any?) {
            if (data is ImageChatMessageData) {
                // Splitting on "?" drops the query, so "a.jpg?x=1" loads "a.jpg"; a URL with no
                // "?" is used unchanged.
                Glide.with(rootView.context).load(data.imageUrl?.split("?")?.get(0)).into(
                    rootView.findViewById<ImageView>(R.id.ivSentImage)
                    )
            }
        }
    }
}
