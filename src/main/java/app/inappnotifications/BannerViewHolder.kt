/*
 * Binds a banner row by setting its title when the data is a String. Any other data leaves the
 * view unchanged.
 */
package app.inappnotifications

import android.content.Context
import android.view.View
import android.widget.TextView
import app.recycler.BindableViewHolder
import gg.veldafen.android.R

class BannerViewHolder(context: Context, itemView: View) : BindableViewHolder(itemView) {
    val view: View = itemView

    override fun bind(data: Any?) {
        if (data is String) {
            view.findViewById<TextView>(R.id.banner_title).text = data
        }
    }
}
