package app.creator.overlay

import com.example.turnip_media_creator.network.data.ContactList

/**
 * Passes a tapped contact to the dialog's selectContact.
 */
class ContactSelectListener(fragment: AddPickFriendDialog) :
    ChatListener<ContactList> {

    val _context = fragment

    override fun onSelected(data: ContactList) {
        _context.selectContact(data)

    }
}
