package besties

import android.view.View
import gg.veldafen.android.network.data.BestiesContact

/**
 * Runs the bestie search: contacts whose name or number contains the typed text, named ones first
 * (case-insensitive order), shown in place of the full list. A blank query restores the full list.
 */
class ContactSearchCollector(private val fragment: AddBestiesFragment) : suspend (CharSequence?) -> Unit {

    override suspend fun invoke(query: CharSequence?) {
        // A null or blank query restores the default layout in the else branch instead of
        // searching.
        if (!query.isNullOrBlank()) {
            // Creates the view model if it has not been created yet
            fragment.viewModel.value
            val searchName = query.toString().trim()

            val namedContacts = ArrayList<BestiesContact>()
            val unnamedContacts = ArrayList<BestiesContact>()
            fragment.namedContacts.filter {
                it.name?.contains(searchName, ignoreCase = true) == true || it.phoneNumber?.contains(searchName) == true
            }.forEach { bestie ->
                // Empty names and names starting with a digit go to the second group.
                if (!bestie.name.isNullOrEmpty() && !bestie.name[0].isDigit()) {
                    namedContacts.add(bestie)
                } else {
                    unnamedContacts.add(bestie)
                }
            }
            // Case-insensitive order; null names sort before all others.
            namedContacts.sortBy { it.name?.lowercase() }
            unnamedContacts.sortBy { it.name?.lowercase() }
            // Unnamed entries are listed after every named one.
            namedContacts.addAll(unnamedContacts)

            // Update views with search results
            fragment.suggestionsAdapter?.apply {
                contacts.clear()
                contacts.addAll(namedContacts)
                notifyDataSetChanged()
            }
            fragment.binding?.apply {
                userRecyclerView.visibility = View.GONE
                listRecyclerView.visibility = View.VISIBLE
                // namedContacts now holds both groups, so the message shows only when the search
                // found nobody.
                when (namedContacts.isEmpty()) {
                    true -> buttonContainer.visibility = View.VISIBLE
                    else -> buttonContainer.visibility = View.GONE
                }
            }
        } else {
            // Reset views to original state
            fragment.binding?.apply {
                userRecyclerView.visibility = View.VISIBLE
                listRecyclerView.visibility = View.GONE
                buttonContainer.visibility = View.GONE
            }
        }
    }
}
