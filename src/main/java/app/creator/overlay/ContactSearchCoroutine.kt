/*
 * Filters the hosting activity's contacts by the search text and shows the matches through the
 * dialog's adapter. Non-blank text switches the dialog to its search layout, shows either the
 * results list or the empty view, and replaces the adapter's list.
 */
package app.creator.overlay

import android.view.View
import com.example.turnip_media_creator.network.data.ContactList
import com.example.turnip_media_creator.view.activity.AICoverCreatorActivity

//Searches through the contacts
suspend fun ContactSearchCoroutine(
    search: CharSequence?,
    fragment: AddPickFriendDialog
) = search?.takeIf { it.isNotBlank() }?.run {
    // A null or blank search goes to showContactList. Any other text shows the search layout.
    with(fragment.mBinding) {
        defaultLayout.visibility = View.GONE
        searchTitle.visibility = View.VISIBLE
        searchLayout.visibility = View.VISIBLE
    }
    val contacts =
        (fragment.requireActivity() as AICoverCreatorActivity).viewModel.value.contacts
    val arr = emptyList<ContactList>().toMutableList()
    // A null contacts list leaves arr empty, so the empty-results view shows.
    contacts?.let{ List ->
        List.filter { it.name.contains(search!!, ignoreCase = true) }.let {
            arr.addAll(it)
        }
    }
    fragment.mBinding.run {
        if (arr.isEmpty()) {
            resultsList.visibility = View.GONE
            emptyResultsView.visibility = View.VISIBLE
            resultsFooter.visibility = View.GONE
        } else {
            emptyResultsView.visibility = View.GONE
            resultsList.visibility = View.VISIBLE
            resultsFooter.visibility = View.VISIBLE
        }
    }
    fragment.adapter?.let { adapter ->
        adapter.inviteContactList.clear()
        adapter.inviteContactList.addAll(arr)
        // The whole list is replaced, so a full refresh is signalled rather than per-item changes.
        adapter.notifyDataSetChanged()
    }
    // Without this Unit, a null adapter would make the block yield null and fall through to the
    // elvis branch, showing the full list instead.
    Unit
} ?: run {
    fragment.showContactList()
}
