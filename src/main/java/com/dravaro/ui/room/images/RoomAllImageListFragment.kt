/*
 * Shows a room's images in a three-column grid and opens a full-screen viewer on tap. Updates to
 * the view model's liveImages are observed through a LiveDataObserverDispatcher built with this
 * fragment. getAllImages builds a new adapter from imageList, but only when that list is
 * non-empty. The view model's refreshTask is passed to the ChatListener when the view is created,
 * and its childListener is passed on destroy. Tapping an image adds a FullScreenImageFragment as a
 * child fragment, given the list, the tapped position and the room and club ids.
 */
package com.dravaro.ui.room.images

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dravaro.ui.BaseNavFragment
import chat.events.ChatListener
import gg.veldafen.android.R
import gg.veldafen.realtime.firebaseDatabase.data.ImageChatMessageData
import listeners.ActionListener
import app.registry.ServiceRegistry
import app.ui.observers.LiveDataObserverDispatcher
import image.chat.FullScreenImageFragment
import image.chat.ImageChatAdapter
import image.chat.ImageChatViewModel
import app.chat.files.RoomFilesListFragmentArgs

class RoomAllImageListFragment : BaseNavFragment(), ActionListener<ImageChatMessageData> {

    companion object {
        const val INITIAL_STATE = 0
    }

    private var adapter: ImageChatAdapter? = null
    private val viewModel: ImageChatViewModel by viewModels()
    private val args: RoomFilesListFragmentArgs by navArgs()
    /**
     * The single source for both the grid and the viewer, so adapter positions index straight into
     * it.
     */
    val imageList = ArrayList<ImageChatMessageData>()
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_room_all_image_list, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        val listener = ServiceRegistry.getService(ChatListener::class.java)
        listener?.onProfileUpdate(args.roomId, args.clubId, viewModel.childListener)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.liveImages.observe(viewLifecycleOwner, LiveDataObserverDispatcher(this, 12))
        view.findViewById<ImageView>(R.id.back_icon).setOnClickListener { findNavController().popBackStack() }
        val listener = ServiceRegistry.getService(ChatListener::class.java)
        listener?.onRequestComplete(args.roomId, args.clubId, viewModel.refreshTask)
        // With three columns, positions 0 to 2 fill the first row and 3 to 5 the second.
        view.findViewById<RecyclerView>(R.id.imageListRV).layoutManager = GridLayoutManager(requireContext(), 3)
    }

    /**
     * Each non-empty call replaces any earlier adapter with a fresh one. With no view present, the
     * adapter is still created but not attached.
     */
    fun getAllImages() {
        if (imageList.isNotEmpty()) {
            adapter = ImageChatAdapter()
            adapter!!.clickListener = this
            adapter!!.images.clear()
            adapter!!.images.addAll(imageList)
            view?.findViewById<RecyclerView>(R.id.imageListRV)?.adapter = adapter
            adapter!!.notifyDataSetChanged()
        }
    }

    /**
     * itemPosition becomes the viewer's starting index into imageList.
     */
    override fun onAction(itemPosition: Int, v: View?, item: ImageChatMessageData?) {
        val childFragmentManager = childFragmentManager
            .beginTransaction()
        // Container id 0 places the new fragment in no view container of this fragment.
        childFragmentManager.add(0, FullScreenImageFragment().apply {
            this.images = imageList
            this.currentPosition = itemPosition
        }.apply {
            val bundle = Bundle()
            bundle.putString("club_id", args.clubId)
            bundle.putString("room_id", args.roomId)
            // The bundle gets its own ArrayList, so later changes to imageList do not alter the
            // list stored in the arguments.
            val imageUrls = ArrayList<ImageChatMessageData>()
            imageUrls.addAll(imageList)
            bundle.putParcelableArrayList("image_url", imageUrls)
            this.arguments = bundle
        }, this@RoomAllImageListFragment.tag)
        // commit schedules the transaction rather than running it at once.
        childFragmentManager.commit()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
