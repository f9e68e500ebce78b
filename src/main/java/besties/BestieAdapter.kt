/*
 * Shows one bubble per contact, reading the contacts list by reference at bind time, so changes to
 * that list appear only after a notify call. onCreateViewHolder inflates the bubble layout, checks
 * its four child views in a fixed order and wraps them in an ItemBinding. onBindViewHolder picks a
 * thumbnail or an initial drawable, sets the name and sends clicks to the listener.
 */
package besties

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemBinding
import app.util2.pickColor
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import db.ViewFinder
import com.amulyakhare.textdrawable.TextDrawable
import gg.veldafen.android.R
import gg.veldafen.android.network.data.BestiesContact

// Adapter
class BestieAdapter(
    val context: Context,
    val contacts: ArrayList<BestiesContact>,
    val listener: BestieListAdapter.BestieListener<BestiesContact>
) : RecyclerView.Adapter<BestieViewHolder>() {

    // ViewHolder Creation
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BestieViewHolder {
        // With a null parent, layout attributes on the layout's root are not applied at inflation.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_bestie_bubble, null, false)
        // missingId advances with each check, so the throw names the first view not found; if
        // close_icon is absent, it still holds R.id.close_icon.
        var missingId = R.id.bg_stroke
        if (ViewFinder.findChildViewById(R.id.bg_stroke, view) as ImageView? != null) {
            missingId = R.id.close_icon
            val closeIcon = ViewFinder.findChildViewById(R.id.close_icon, view) as ImageView?
            if (closeIcon != null) {
                missingId = R.id.name_value
                val nameValue = ViewFinder.findChildViewById(R.id.name_value, view) as TextView?
                if (nameValue != null) {
                    missingId = R.id.profile_icon
                    val profileIcon = ViewFinder.findChildViewById(R.id.profile_icon, view) as ImageView?
                    if (profileIcon != null) {
                        // The cast needs the layout's root to be a ConstraintLayout, or it throws
                        // ClassCastException.
                        return BestieViewHolder(
                            binding = ItemBinding(view as ConstraintLayout, closeIcon, nameValue, profileIcon),
                            listener = listener
                        )
                    }
                }
            }
        }
        // getResourceName gives the full package, type and entry name for the error message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    // ViewHolder Binding
    override fun onBindViewHolder(holder: BestieViewHolder, position: Int) {
        val item: BestiesContact = contacts[position]
        when {
            // Null, empty and the literal text "null" all fall through to the initial drawable.
            !item.photoThumbnailUrl.isNullOrEmpty() && item.photoThumbnailUrl != "null" -> {
                // Skipping the memory cache makes Glide decode again on each bind.
                Glide.with(context).load(item.photoThumbnailUrl).skipMemoryCache(true)
                    .into(holder.binding.closeButton)
            }

            else -> {
                val typeface = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Typeface.DEFAULT_BOLD
                } else {
                    Typeface.SANS_SERIF
                }

                val name = item.name
                // The first character of "Ada" gives "A"; a null or empty name gives a null char,
                // whose toString() is the text "null".
                val nameInitial = (name?.firstOrNull()).toString()
                val drawable = TextDrawable.builder()
                    .beginConfig()
                    .useFont(typeface)
                    .textColor(-1)
                    .fontSize(68)
                    .withBorder(4)
                    .toUpperCase()
                    .endConfig()
                    .buildRound(nameInitial, pickColor(context, item.name))
                holder.binding.closeButton.setImageDrawable(drawable)
            }
        }
        holder.binding.run {
            textView.text = item.name
            // Set on every bind, so a recycled holder reports the item it now shows.
            imageView.setOnClickListener(
                View.OnClickListener {
                    holder.listener.onAction(item)
                }
            )
        }
    }

    // Item Count
    override fun getItemCount(): Int {
        return contacts.size
    }
}
