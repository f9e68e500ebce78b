/*
 * Shows the profiles kept in the local draft table, newest first, in a RecyclerView, or an
 * empty-state view when there are none. onViewCreated wires the back and clear-all buttons and
 * then calls showLastSearchedResultsState. That method reads the table on the fragment's own
 * coroutine scope and switches to the main thread to draw either the list or the empty state. Both
 * item listeners are built once with this fragment and reach back into its scope to launch their
 * coroutines.
 */
package com.dravaro.ui.profile.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import database.StreamerDatabaseClient
import app.listeners.ProfileAdapter
import app.profile.search.ProfileSearchInitContinuation
import com.dravaro.network.data.profile.Profile
import com.dravaro.ui.BaseNavFragment
import gg.veldafen.android.R
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import androidx.navigation.fragment.findNavController

class ViewAllProfileSearchFragment : BaseNavFragment() {
    /**
     * With EmptyCoroutineContext there is no dispatcher, so plain launches run on
     * Dispatchers.Default; this keeps the database read off the main thread.
     */
    val scope = CoroutineScope(EmptyCoroutineContext)
    /**
     * Set only when a load finds entries; if a later load comes back empty, the earlier adapter
     * stays assigned.
     */
    var adapter: ProfileAdapter? = null
    val clubSelectListener: ClubSelectListener = ClubSelectListener(this)
    val profileSearchListener: ProfileSearchListener = ProfileSearchListener(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_view_all_profile_search, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(R.id.back_icon).setOnClickListener {
            findNavController().navigateUp()
        }

        requireView().findViewById<TextView>(R.id.clear_all_searches).setOnClickListener {
            // The click returns at once, and the launched continuation receives this fragment.
            scope.launch(block = ProfileSearchInitContinuation(this, null) as suspend CoroutineScope.() -> Unit)
        }

        // Each time the view is created, the list is reloaded from the database.
        showLastSearchedResultsState()
    }

    fun showLastSearchedResultsState() {
        scope.launch {
            val database = StreamerDatabaseClient.streamerDatabase
                ?: throw RuntimeException("StreamerDatabaseClient class not correctly instantiated. Please call StreamerDatabaseClient.initStreamerDatabase() in the Application class onCreate.")
            // The latest search was saved last, so it comes first.
            val myProfileAsProfile = (database.getDraftDao().getAll() as List<Profile>).reversed()

            //Tell the RecyclerView to implement the profiles
            withContext(Dispatchers.Main) {
                // A view destroyed while loading gets nothing drawn.
                if (view == null) return@withContext
                // The empty view, the list and the clear-all button switch together, so clear-all
                // is shown only when there is something to clear.
                if (myProfileAsProfile.isEmpty()) {
                    requireView().findViewById<LinearLayout>(R.id.no_request_view).visibility =
                        View.VISIBLE
                    requireView().findViewById<RecyclerView>(R.id.profileSearchRV).visibility =
                        View.GONE
                    requireView().findViewById<TextView>(R.id.clear_all_searches).visibility =
                        View.GONE
                } else {
                    // A new adapter is built on each load over the reversed list, so drafts stored
                    // as A, B, C appear as C, B, A.
                    adapter = ProfileAdapter(
                        requireContext(),
                        myProfileAsProfile,
                        clubSelectListener,
                        profileSearchListener
                    )
                    // LinearLayoutManager with only a context lays items out vertically, and it is
                    // set before the adapter is attached.
                    requireView().findViewById<RecyclerView>(R.id.profileSearchRV)
                        .setLayoutManager(LinearLayoutManager(requireContext()))
                    requireView().findViewById<RecyclerView>(R.id.profileSearchRV)
                        .setAdapter(adapter)

                    requireView().findViewById<LinearLayout>(R.id.no_request_view).visibility =
                        View.GONE
                    requireView().findViewById<RecyclerView>(R.id.profileSearchRV).visibility =
                        View.VISIBLE
                    requireView().findViewById<TextView>(R.id.clear_all_searches).visibility =
                        View.VISIBLE
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
