/*
 * Shows a fixed list of profiles in a RecyclerView, with every row inflated from the saved-search
 * item layout. All positions share one holder type. Binding passes the profile at that position
 * and both click listeners to the holder's bind method, so the holder wires its own clicks. The
 * list is indexed directly, and its size is the item count.
 */
package app.listeners

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.feed.ItemActionListener
import com.dravaro.network.data.profile.Profile
import com.dravaro.ui.profile.search.ClubSelectListener
import com.dravaro.ui.profile.search.ProfileSearchListener
import gg.veldafen.android.R

class ProfileAdapter(
    context: Context,
    val profiles: List<Profile>,
    onProfileClick: ClubSelectListener?,
    onFollowClick: ProfileSearchListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    @JvmField
    val onProfileClick: ItemActionListener<Profile>? = onProfileClick
    val onFollowClick: ItemActionListener<Profile>? = onFollowClick

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // create a new view
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.saved_search_profile_list_item_view, parent, false)
        return SavedSearchProfileViewHolder(view)
    }

    /**
     * Binding requires every holder to be a BaseProfileViewHolder, because the cast throws
     * ClassCastException for any other type.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder, position: Int
    ) {
        (holder as BaseProfileViewHolder).bind(profiles[position], onProfileClick, onFollowClick)
    }

    override fun getItemCount(): Int {
        return profiles.size
    }

}
