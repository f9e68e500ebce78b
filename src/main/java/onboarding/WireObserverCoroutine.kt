/*
 * Handles one search string. Null or blank input restores the initial search state; otherwise an
 * institute search is launched in the view model's scope with a logging error context. The
 * function returns without waiting for that search.
 */
package onboarding

import app.util2.CoroutineErrorHandling
import gg.veldafen.android.ui.onBoarding.AddGraduationInfoFragment
import kotlinx.coroutines.launch

suspend fun wireObserver(fragment: AddGraduationInfoFragment, rawSearch: CharSequence?) {
    if (rawSearch.isNullOrBlank()) {
        fragment.showInitialSearchState()
    } else {
        // Fetch the list
        val viewModel = fragment.viewModel
        val activity = fragment.requireActivity()
        // Converting to a String snapshots the text, so later edits to the field do not change
        // this query.
        val searchText = rawSearch.toString()
        viewModel.viewModelScope.launch(CoroutineErrorHandling.loggingContext) {
            getInstituteList(viewModel, activity, searchText)
        }
    }
}
