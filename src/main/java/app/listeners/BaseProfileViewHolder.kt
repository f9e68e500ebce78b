/*
 * Base for profile rows that fill their views from a model and take separate listeners for row
 * clicks and removal.
 */
package app.listeners

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.dravaro.network.data.profile.Profile

import app.feed.ItemActionListener

abstract class BaseProfileViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

    abstract fun bind(model: Any, listener: ItemActionListener<Profile>?, removeProfileListener: ItemActionListener<Profile>?)
}
