/*
 * Each cell is a square ImageView made in code, and Glide loads the active or inactive URL
 * depending on whether the position equals selectedIndex. A click on another cell moves
 * selectedIndex, redraws the old and new cells, and reports the chosen item to the listener.
 */
package app.adapters

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide

/**
 * The icon picker of the create-club sheet: one image a cell, the selected one drawn with its
 * active icon and every other with its inactive one. The first icon starts selected.
 */
class RoomIconAdapter(
    private val context: Context,
    private val icons: List<RoomIconItem>,
    private val listener: IconSelectionListener
) : RecyclerView.Adapter<RoomIconAdapter.IconViewHolder>() {

    data class RoomIconItem(val activeDrawable: String, val inactiveDrawable: String)

    interface IconSelectionListener {
        fun onSelectionChanged(selectionData: RoomIconItem)
    }

    class IconViewHolder(val image: ImageView) : RecyclerView.ViewHolder(image)

    /**
     * Starts at 0. Assigning it directly redraws nothing.
     */
    var selectedIndex = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IconViewHolder {
        // Converts 48 dp to pixels. For example, density 2.0 gives 96 px, and toInt truncates any
        // fraction.
        val size = (48 * context.resources.displayMetrics.density).toInt()
        val image = ImageView(context)
        image.layoutParams = ViewGroup.LayoutParams(size, size)
        return IconViewHolder(image)
    }

    override fun onBindViewHolder(holder: IconViewHolder, position: Int) {
        val item = icons[position]
        val url = if (position == selectedIndex) item.activeDrawable else item.inactiveDrawable
        Glide.with(context).load(url).into(holder.image)
        holder.image.contentDescription = "icon ${position + 1}"
        holder.image.setOnClickListener {
            // Reads the position when the click happens. A cell with no adapter position, or the
            // already selected one, is ignored.
            val index = holder.bindingAdapterPosition
            if (index != RecyclerView.NO_POSITION && index != selectedIndex) {
                val previous = selectedIndex
                selectedIndex = index
                // Both cells are rebound, so the old one shows its inactive image and the new one
                // its active image.
                notifyItemChanged(previous)
                notifyItemChanged(index)
                listener.onSelectionChanged(icons[index])
            }
        }
    }

    override fun getItemCount(): Int = icons.size
}
