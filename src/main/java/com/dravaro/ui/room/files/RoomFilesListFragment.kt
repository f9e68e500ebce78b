/*
 * Shows a room's files as one list that merges server entries with local entries, newest first.
 * Server entries come from the view model's files LiveData. Download records stored for the room
 * are copied onto server entries with the same pushKey, and the list is then rebuilt. Tapping an
 * entry sends a subscription request through the registered ChatListener, along with a
 * FileOpenCompleteListener. The view model's childListener is handed to the listener through
 * onRoomSettings when the view is created and through onRoomConfig when the fragment is destroyed.
 */
package com.dravaro.ui.room.files

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dravaro.ui.BaseNavFragment
import database.StreamerDatabaseClient
import chat.events.ChatListener
import gg.veldafen.android.R
import gg.veldafen.chat.ui.data.Download
import gg.veldafen.chat.ui.data.FileChatMessageData
import app.room.data.ChatFilesSaved
import listeners.ActionListener
import app.registry.ServiceRegistry
import app.chat.files.FileChatViewModel
import app.chat.files.FileListAdapter
import app.chat.files.FileOpenCompleteListener
import app.chat.files.RoomFilesListFragmentArgs

class RoomFilesListFragment : BaseNavFragment(), ActionListener<FileChatMessageData> {

    companion object {
        const val INITIAL_STATE = 0
    }

    /**
     * Stays null until the first refreshAdapter call creates it, and is then kept for the
     * fragment's lifetime.
     */
    private var adapter: FileListAdapter? = null
    private val viewModel: FileChatViewModel by viewModels()
    val args: RoomFilesListFragmentArgs by navArgs()
    /**
     * Merged snapshot that is cleared, refilled and copied into the adapter's items on every
     * refresh.
     */
    val fileList = ArrayList<FileChatMessageData>()


    /**
     * A null item passes a null pushKey to the subscription request.
     */
    override fun onAction(itemPosition: Int, v: View?, item: FileChatMessageData?) {
        val listener = ServiceRegistry.getService(ChatListener::class.java)
        listener?.onSubscriptionRequest(
            args.roomId,
            args.clubId, item?.pushKey,
            FileOpenCompleteListener(item, this)
        )
    }

    val serverFiles: ArrayList<FileChatMessageData> = arrayListOf()
    val localFiles: ArrayList<FileChatMessageData> = arrayListOf()
    /**
     * Throws NullPointerException if read before the first refreshAdapter call.
     */
    val fileAdapter: FileListAdapter get() = adapter!!

    /**
     * Rebuilds the shown list from both sources, newest serverTimestamp first. The adapter is
     * created on the first call and needs the view, so this must run only while it exists.
     */
    // The local (downloaded) files changed (DispatchingObserver 12): the list is rebuilt.
    fun loadDownloads() = refreshAdapter()

    fun refreshAdapter() {
        fileList.clear()
        fileList.addAll(serverFiles)
        fileList.addAll(localFiles)
        // The sort is stable, so entries with equal timestamps keep server-before-local order. For
        // example, server timestamps 5 and 9 with local 7 give 9, 7, 5.
        if (fileList.size > 1) fileList.sortByDescending { it.serverTimestamp }
        if (adapter == null) {
            adapter = FileListAdapter()
            adapter!!.clickCallback = this
            adapter!!.items.clear()
            adapter!!.items.addAll(fileList)
            // Only this first refresh attaches the adapter to the RecyclerView. Later refreshes
            // just replace its items.
            requireView().findViewById<RecyclerView>(R.id.filesListRV).adapter = adapter
            adapter!!.notifyDataSetChanged()
        } else {
            adapter!!.items.clear()
            adapter!!.items.addAll(fileList)
            adapter!!.notifyDataSetChanged()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_room_files_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each stored record updates the first server entry with a matching pushKey. Records with
        // no match are skipped.
        val observer = androidx.lifecycle.Observer<List<ChatFilesSaved>> { saved ->
            saved.forEach { entity ->
                serverFiles.find { it.pushKey == entity.pushKey }?.download = Download(entity.downloadState, entity.localUri)
            }
            refreshAdapter()
        }
        // Throws at view creation if the database was never initialized.
        val database = StreamerDatabaseClient.streamerDatabase
            ?: throw RuntimeException("StreamerDatabaseClient class not correctly instantiated. Please call StreamerDatabaseClient.initStreamerDatabase() in the Application class onCreate.")
        val savedFiles = database.getRoomDao()
            .observeFilesByRoom(args.roomId)
        savedFiles.observe(viewLifecycleOwner, observer)
        // An empty list leaves serverFiles as it was, so the previously shown entries stay.
        viewModel.files.observe(viewLifecycleOwner) {
            if (it.isEmpty()) {
            } else {
                serverFiles.clear()
                serverFiles.addAll(it)
                // The fresh server entries get the stored download states again.
                observer.onChanged(savedFiles.value.orEmpty())
            }
        }
        viewModel.downloads.observe(viewLifecycleOwner) {

        }

        val filesListRv = requireView().findViewById<RecyclerView>(R.id.filesListRV)
        filesListRv.layoutManager =
            LinearLayoutManager(requireContext())
        // A view made again while this fragment lives gets the adapter refreshAdapter already made.
        filesListRv.adapter = adapter

        requireView().findViewById<ImageView>(R.id.back_icon)
            .setOnClickListener { findNavController().popBackStack() }
        val listener = ServiceRegistry.getService(ChatListener::class.java)
        // Called on every view creation. The matching onRoomConfig call with the same
        // childListener runs only in onDestroy.
        listener?.onRoomSettings(args.roomId, args.clubId, viewModel.childListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        val listener = ServiceRegistry.getService(ChatListener::class.java)
        listener?.onRoomConfig(args.roomId, args.clubId, viewModel.childListener)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
