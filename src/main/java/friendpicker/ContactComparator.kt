package friendpicker

import com.example.turnip_media_creator.network.data.ContactList

/** Orders the friend picker's contacts by the priority the server gives them (lowest first). */
class ContactComparator : Comparator<ContactList> {
    override fun compare(first: ContactList, second: ContactList): Int =
        first.priority.compareTo(second.priority)
}
