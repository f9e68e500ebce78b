package app.creator.overlay

import sticker.ItemClickListener
import com.example.turnip_media_creator.network.data.ContactList

/**
 * Passes a tapped contact to the dialog's showSearchResults.
 */
class ContactSelectListener(fragment: AddPickFriendDialog) :
    ItemClickListener<ContactList> {

    val _context = fragment

    override fun onItemClick(data: ContactList) {
        _context.showSearchResults(data)

    }
}
