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
import com.dravaro.network.data.clubdetail.FollowersListItem
import com.dravaro.ui.BaseNavFragment
import gg.veldafen.android.R

class ClubMembersFragment : BaseNavFragment() {
    lateinit var adapter: FollowMembersAdapter
    private var selectedFollower: FollowersListItem? = null
    private val viewModel by viewModels<ClubDetailsViewModel>()
    private val args by navArgs<ClubMembersFragmentArgs>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_club_members, container, false)
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.members_recycler_view).layoutManager = LinearLayoutManager(requireContext())
        // The adapter starts empty and is filled only by the followListLiveData observer below.
        // args.isOwner is fixed for the fragment's lifetime.
        adapter = FollowMembersAdapter(requireContext(), mutableListOf(), args.isOwner, object : FollowMemberClickHandler {
            override fun onReported(member: FollowersListItem?, clubId: String) {
                // The reported member is only remembered in selectedFollower; nothing else happens
                // on report.
                selectedFollower = member
            }

            override fun onDeleteMember(member: FollowersListItem?, clubId: String) {
            }

            override fun onViewMemberClicked(member: FollowersListItem?) {

                // A null member is ignored. Otherwise navigation passes an empty first argument
                // and the member's handle.
                member?.let {
                    findNavController().navigate(
                        ClubMembersFragmentDirections.actionClubMembersFragmentToAnotherProfileFragment(
                            "", userHandle = it.userHandle
                        )
                    )
                }
            }
        })
        requireView().findViewById<RecyclerView>(R.id.members_recycler_view).adapter = adapter

        requireView().findViewById<ImageView>(R.id.back_icon).setOnClickListener {
            navigateBack()
        }
        requireView().findViewById<TextView>(R.id.textView11).text = getString(if (args.showFollowing) R.string.following else R.string.followers)
        viewModel.leaveResultLiveData.observe(viewLifecycleOwner) {
        }
        // Observing with viewLifecycleOwner stops callbacks once the view is destroyed, so
        // requireView() here runs only while a view exists.
        viewModel.followListLiveData.observe(viewLifecycleOwner) {
            // Only the string code "200" counts as success. Any other code leaves the current list
            // untouched and shows a toast.
            if (it.code == "200") {
                adapter.setItems(it.data)
                requireView().findViewById<TextView>(R.id.textView11).text = if (args.showFollowing) "Following  ${it.totalMembers}" else "Followers ${it.totalMembers}"
            } else {
                showToast("Could not list followers")
            }
        }

        // args.showFollowing picks both the fetch and the header label, so the two always agree.
        if (args.showFollowing) {
            xt.f.f(viewModel.scope, CoroutineErrorContext.exceptionContext, null, FetchFollowings(viewModel, requireContext(), args.clubId, 0, null), 2)
        } else {
            xt.f.f(viewModel.scope, CoroutineErrorContext.exceptionContext, null, FetchFollowers(viewModel, requireContext(), args.clubId, 0, null), 2)
        }
    }

    companion object {
        const val NO_POSITION = 0
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
