/*
 * Fills item_stream_option rows from OptionItems, marking the row at selectedPosition as selected;
 * each row's click goes to DelayClickListener with this adapter and the row position.
 */
package options

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import gg.veldafen.android.R
import streamdelay.DelayClickListener

/** The mood and team chips of the game setup screen; one is selected at a time (the first at start). */
class OptionsAdapter(
    private val context: Context,
    val items: List<OptionItem>,
    val listener: OnOptionSelectedListener
) : RecyclerView.Adapter<OptionsAdapter.OptionHolder>() {

    data class OptionItem(
        val text: String,
        val emoji: String? = null,
        val image: Int? = null,
        val paddedImage: Int? = null,
        val showImageIfSelected: Boolean = false
    )

    interface OnOptionSelectedListener {
        fun onOptionSelected(selectionData: OptionItem)
    }

    /**
     * Read only while binding; changing it redraws nothing until rows are rebound.
     */
    var selectedPosition = 0

    class OptionHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionHolder =
        OptionHolder(LayoutInflater.from(context).inflate(R.layout.item_stream_option, parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: OptionHolder, position: Int) {
        val item = items[position]
        val selected = position == selectedPosition
        // With an emoji set, the text reads emoji, a space, then text: ":)" and "Calm" give ":)
        // Calm".
        holder.itemView.findViewById<TextView>(R.id.optionText).text =
            if (item.emoji != null) item.emoji + " " + item.text else item.text
        // The selected chip shows its padded image when it asks for one.
        val imageRes = if (selected && item.showImageIfSelected) item.paddedImage else item.image
        val imageView = holder.itemView.findViewById<ImageView>(R.id.optionImage)
        // The drawable is set only when present, so a recycled row keeps its old one, but
        // visibility hides it in the null case.
        if (imageRes != null) imageView.setImageResource(imageRes)
        imageView.visibility = if (imageRes != null) View.VISIBLE else View.GONE
        holder.itemView.isSelected = selected
        // A new listener is made on each bind, holding the position as it was at bind time.
        holder.itemView.setOnClickListener(DelayClickListener(this, position, 1))
    }
}
