/*
 * Reacts to search text edits. Null or blank text clears the search. Otherwise the trimmed query
 * replaces any running request job with a new one launched in the view model scope.
 */
package app.profile.search

import androidx.lifecycle.viewModelScope
import com.dravaro.ui.profile.search.ProfileSearchFragment
import kotlinx.coroutines.launch

/**
 * on search text changed
 *
 * @param query
 * @param fragment
 */
suspend fun onSearchTextChanged(query: CharSequence?, fragment: ProfileSearchFragment) {
    if (query.isNullOrBlank()) {
        fragment.clearSearch()
    } else {
        val viewModel: ProfileSearchViewModel = fragment.searchViewModel

        val searchQuery = query.toString().trim()
        // Trimmed text is compared, so typing "abc " after "abc" sends no new request.
        if (viewModel.searchQuery == searchQuery) return

        viewModel.searchQuery = searchQuery
        // Cancelling first keeps only the latest query's request alive, and its job is stored
        // right after for the next cancel.
        viewModel.viewModelJob?.cancel(null)

        viewModel.viewModelJob =
            viewModel.viewModelScope.launch {
                profileSearchTextRequest(viewModel, searchQuery)
            }
    }
}
