/*
 * Shows one club's followers or followings in a list, chosen by the showFollowing navigation
 * argument. onViewCreated sets up the RecyclerView with an adapter built over the fragment's own
 * members list and registers an observer on the view model's follow list. It then launches one
 * fetch on the view model's scope. When a Success arrives, the observer rewrites members, notifies
 * the adapter and puts the total count into the title.
 */
package com.dravaro.ui.club.setting

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.converter.CoroutineErrorContext
import app.club.FollowMemberClickHandler
import app.club.FollowMembersAdapter
import app.club.ClubMembersFragmentArgs
import app.club.nav.ClubDetailsViewModel
import app.club.nav.FetchFollowers
import app.club.nav.FetchFollowings
import android.widget.Toast
import app.observers.ActionClickListener
import com.dravaro.network.data.clubdetail.FollowMember
import gg.veldafen.streamer.network.remote.Failed
import gg.veldafen.streamer.network.remote.Success
import kotlinx.coroutines.launch
import com.dravaro.ui.BaseNavFragment
import gg.veldafen.android.R

class ClubMembersFragment : BaseNavFragment() {
    lateinit var adapter: FollowMembersAdapter
    // The last follower page the members case (DispatchingObserver 5) received.
    var selectedFollower: com.dravaro.network.data.clubdetail.FollowersListItem? = null
    /**
     * Passed to the adapter when it is created, and changed only by the followListLiveData
     * observer.
     */
    private val members = ArrayList<FollowMember>()
    val viewModel by viewModels<ClubDetailsViewModel>()
    val args by navArgs<ClubMembersFragmentArgs>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_club_members, container, false)
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.members_recycler_view).layoutManager = LinearLayoutManager(requireContext())
        // The adapter starts empty and is filled only by the followListLiveData observer below.
        // args.isOwner is fixed for the fragment's lifetime.
        // A tap on a member opens that member's profile.
        adapter = FollowMembersAdapter(requireContext(), members, args.isOwner, FollowMemberClickHandler(this))
        requireView().findViewById<RecyclerView>(R.id.members_recycler_view).adapter = adapter

        requireView().findViewById<ImageView>(R.id.back_icon).setOnClickListener(ActionClickListener(this, 16))
        // Sets a title with no count first. It is replaced once a Success arrives; for example,
        // followers with totalDocs 12 become "Followers 12".
        requireView().findViewById<TextView>(R.id.textView11).text = getString(if (args.showFollowing) R.string.following else R.string.followers)
        viewModel.leaveResultLiveData.observe(viewLifecycleOwner) {
        }
        viewModel.followListLiveData.observe(viewLifecycleOwner) {
            // Only a success replaces the list; a failure leaves the current list untouched and
            // shows a toast.
            if (it is Success) {
                // Clearing before addAll makes a repeated Success replace the shown profiles
                // rather than append to them.
                members.clear()
                members.addAll(it.data.data.profiles)
                adapter.notifyDataSetChanged()
                // Uses the same showFollowing flag as the fetch below, so the title names the list
                // that was requested.
                requireView().findViewById<TextView>(R.id.textView11).text = if (args.showFollowing) "Following  ${it.data.data.totalDocs}" else "Followers ${it.data.data.totalDocs}"
            } else if (it is Failed) {
                Toast.makeText(requireContext(), "Could not list followers", Toast.LENGTH_SHORT).show()
            }
        }

        // Exactly one of the two fetches runs. Both get clubId and 0, and both run on
        // viewModel.scope with CoroutineErrorContext.exceptionContext.
        if (args.showFollowing) {
            val fetch = FetchFollowings(viewModel, requireContext(), args.clubId, 0)
            viewModel.scope.launch(CoroutineErrorContext.exceptionContext) { fetch() }
        } else {
            val fetch = FetchFollowers(viewModel, requireContext(), args.clubId, 0)
            viewModel.scope.launch(CoroutineErrorContext.exceptionContext) { fetch() }
        }
    }

    companion object {
        const val NO_POSITION = 0
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
