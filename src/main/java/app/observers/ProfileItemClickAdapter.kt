/*
 * Forwards a tapped profile to the owning sheet's profile listener, then dismisses that sheet.
 */
package app.observers

import com.example.turnip_media_creator.data.Profile
import sticker.ItemClickListener

class ProfileItemClickAdapter(val owner: SearchProfileForTagBottomSheet) :
    ItemClickListener<Profile> {

    override fun onItemClick(data: Profile) {
        owner.profileListener.onProfileSelected(data)
        owner.dismiss()
    }
}
