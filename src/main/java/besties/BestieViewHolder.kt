/*
 * Holds one bubble row's bound views and the listener its clicks report to, with binding.container
 * as the row's root view.
 */
package besties

import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemBinding
import gg.veldafen.android.network.data.BestiesContact

// UI component
class BestieViewHolder(
    val binding: ItemBinding,
    val listener: BestieListAdapter.BestieListener<BestiesContact>
) : RecyclerView.ViewHolder(binding.container) {
    companion object {
        const val DEFAULT_TYPE = 0
    }
}
