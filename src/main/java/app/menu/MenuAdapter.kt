/*
 * Shows a list of menu entries, with every row inflated from one layout holding a title text.
 * There is one view type, so binding casts every holder to MenuItemViewHolder. It then copies the
 * entry's title and root-view click listener onto that holder.
 */
package app.menu

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.menu.MenuItem
import gg.veldafen.android.R

class MenuAdapter(context: Context, menuItems: ArrayList<MenuItem>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val items: List<MenuItem>

    inner class MenuItemViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {
        val titleView: TextView = rootView.findViewById(R.id.text)

    }

    init {
        // Keeps the passed list itself rather than a copy, so later changes to it appear only once
        // the adapter is notified.
        items = menuItems
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // create a new view
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.ayp_menu_item, parent, false)

        return MenuItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val menuHolder: MenuItemViewHolder = holder as MenuItemViewHolder
        // The listener is set on every bind, so a recycled row takes its new entry's listener
        // instead of keeping the old one.
        items[position].rootViewClickListener.also {
            menuHolder.rootView.setOnClickListener(it)
        }

        items[position].title.also {
            menuHolder.titleView.text = it
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
