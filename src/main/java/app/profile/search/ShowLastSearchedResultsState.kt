/*
 * Loads the saved profile searches from the draft DAO, newest first, then updates the fragment on
 * the main thread. Both branches refill the adapter's savedSearches and rebuild its items. When
 * nothing is saved, the progress bar and no-results label are hidden and the empty search view is
 * shown. When entries exist, those views are hidden only if the adapter is present and not showing
 * top results.
 */
package app.profile.search

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.dravaro.network.data.profile.Profile
import database.StreamerDatabaseClient
import com.dravaro.ui.profile.search.ProfileSearchFragment
import gg.veldafen.android.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Show last searched results state
 *
 * @param fragment
 */
suspend fun showLastSearchedResultsState(fragment: ProfileSearchFragment) {
    // A null database is treated as a setup error and throws before any view or adapter is
    // touched.
    val database = StreamerDatabaseClient.streamerDatabase
        ?: throw RuntimeException("StreamerDatabaseClient class not correctly instantiated. Please call StreamerDatabaseClient.initStreamerDatabase() in the Application class onCreate.")
    // The saved searches are read on the calling dispatcher. Only view and adapter updates switch
    // to Main.
    // The latest search was saved last, so it comes first.
    val savedSearches =
        (database.getDraftDao().all as List<Profile>).reversed()

    withContext(Dispatchers.Main) {
        if (savedSearches.size == 0) {
            // Each lookup goes through fragment.view?, so when the fragment has no view these
            // updates are skipped without error.
            fragment.view?.findViewById<ProgressBar>(R.id.searchProgressBar)?.visibility =
                View.GONE
            fragment.view?.findViewById<TextView>(R.id.noResultsTV)?.visibility =
                View.GONE

            fragment.view?.findViewById<TextView>(R.id.noResultsTV)?.text =
                "No results found"

            fragment.view?.findViewById<View>(R.id.emptySearchView)?.visibility =
                View.VISIBLE

            // Filling the adapter with the empty list clears any previously shown saved searches
            // before the rebuild.
            fragment.adapter?.apply {
                this.savedSearches.clear()
                this.savedSearches.addAll(savedSearches)
                this.rebuildItems()
            }
        } else {
            // A null adapter or showTopResults true leaves the empty view, progress bar and label
            // as they are, but the adapter is still refreshed below.
            if (fragment.adapter?.showTopResults == false) {
                fragment.view?.findViewById<View>(R.id.emptySearchView)?.visibility =
                    View.GONE
                fragment.view?.findViewById<ProgressBar>(R.id.searchProgressBar)?.visibility =
                    View.GONE
                fragment.view?.findViewById<TextView>(R.id.noResultsTV)?.visibility =
                    View.GONE

                fragment.view?.findViewById<TextView>(R.id.noResultsTV)?.text =
                    "No results found"
            }

            fragment.adapter?.apply {
                this.savedSearches.clear()
                this.savedSearches.addAll(savedSearches)
                this.rebuildItems()
            }
        }
    }
}
