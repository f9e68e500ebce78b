/*
 * Lists a room's members in a vertical list and lets this screen remove members, through a view
 * model held in the parent fragment's store. The producer classes build that view model lazily.
 * One unsynchronised lazy resolves the parent fragment once and is then reused for the store, the
 * creation extras and the factory. After the view is created, four LiveData streams are observed
 * for the view's lifetime, and then the room named by the navigation argument is loaded.
 */
package com.dravaro.ui.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.createViewModelLazy
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chatroom.ObserverDispatch
import app.clicks.BackClickListener
import com.dravaro.network.data.roomdetails.RoomMembersList
import com.dravaro.ui.BaseNavFragment
import gg.veldafen.android.R
import app.ui.observers.LiveDataObserverDispatcher
import app.mute.MembersListAdapter
import app.mute.ChatMembersListAdapter
import androidx.navigation.fragment.navArgs
import app.creator.overlay.ResultDispatcher
import app.observers.ResultObserver
import roommembers.RoomAudioLobbyViewModel
import app.clicks2.RoomMembersFragmentArgs

class RoomMembersFragment : BaseNavFragment() {
    var members: RoomMembersList? = null

    val navArgs: RoomMembersFragmentArgs by navArgs()

    // The view model is scoped to the parent fragment's store.
    val viewModel: RoomAudioLobbyViewModel by run {
        // NONE skips locking, so the view model should first be read from one thread. The parent
        // is only looked up on that first read, which therefore throws if this fragment has no
        // parent fragment yet.
        val owner = lazy(LazyThreadSafetyMode.NONE, ViewModelStoreOwnerProducer(ParentFragmentProducer(this)))
        // The result is a Lazy, so the view model is fetched or created on first use, and a second
        // fragment asking the same store for the same class gets the same instance.
        createViewModelLazy(
            RoomAudioLobbyViewModel::class,
            ViewModelStoreProducer(owner),
            DefaultCreationExtrasProducer(owner),
            DefaultViewModelFactoryProducer(this, owner)
        )
    }

    var membersAdapter: MembersListAdapter? = null
    var dataSource: ChatMembersListAdapter? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_room_members, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RecyclerView>(R.id.members_recycler_view).layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<ImageView>(R.id.back_icon).setOnClickListener(BackClickListener(this, 29))

        // Binding to viewLifecycleOwner stops these observers when the view is destroyed, so
        // recreating the view does not stack duplicate observers.
        viewModel.roomMembers.observe(viewLifecycleOwner, ObserverDispatch(this, 9))
        viewModel.memberActionResult.observe(viewLifecycleOwner, ResultObserver(this, 14))
        viewModel.responseResult.observe(viewLifecycleOwner, ResultDispatcher(this, 17))
        viewModel.roomEvents.observe(viewLifecycleOwner, LiveDataObserverDispatcher(this, 16))

        // This runs on every view creation, so coming back to this screen reloads the room.
        viewModel.loadRoom(
            requireContext(),
            navArgs.roomId
        )
    }

    /**
     * Removes the member from the room (the remove-member sheets call this). The context and room
     * id are read on the calling thread, so requireContext throws if the fragment is detached.
     */
    fun openMemberProfile(userId: String){
        // Removal uses the same room id that loading used, so it applies to the room shown on this
        // screen.
        val membersViewModel = viewModel
        val roomId = navArgs.roomId
        val context = requireContext()
        membersViewModel.removeMember(context, roomId, userId)
    }
}
