/*
 * Feeds a RecyclerView of mixed room-list rows. Each row's ContentType value is its view type, and
 * each type gets its own view holder, wired with handler objects that receive this adapter. Poll
 * rows read their details from pollInfoById. On a cache miss, binding asks ChatListener for the
 * data through pollLookupCallback. requestPollInfo submits through pollCompleteListener, whose
 * handler writes the user's answer into the cache and calls refreshPollItem to rebind the row.
 */
package app.rooms.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.polls.PollCallbacks
import app.registry.ServiceRegistry
import com.pixplicity.easyprefs.library.Prefs
import com.dravaro.firebaseDatabase.data.PollInfoData
import com.dravaro.network.data.roomhome.RoomsActivity
import com.dravaro.ui.main.ContentType
import com.dravaro.ui.main.RoomsListWithType
import app.creator.overlay.TaskCompleteListener
import chat.events.ChatListener
import gg.veldafen.android.R
import java.util.ArrayList
import java.util.LinkedHashMap

class RoomsListAdapter(
        val context: Context,
        roomList: ArrayList<RoomsListWithType>,
        val itemSelectedListener: RoomItemSelectedListener,
        val currentUserId: Int?,
        pollCallbacks: PollCallbacks?
) : RecyclerView.Adapter<BaseRoomCardViewHolder>() {
    /**
     * Reassigning this does not notify the RecyclerView, so the caller must trigger a refresh.
     */
    var roomList: List<RoomsListWithType> = roomList
    val pollSettings: PollCallbacks? = pollCallbacks
    /**
     * Keyed by poll _id, the same id that onBindViewHolder reads from each RoomsActivity row.
     */
    val pollInfoById = LinkedHashMap<String, PollInfoData>()

    /**
     * Refreshes only the first POLL_ITEM row whose RoomsActivity _id equals the poll's _id. Rows
     * whose data is not a RoomsActivity never match, and no match (index -1) does nothing.
     */
    fun refreshPollItem(selectedPollInfo: PollInfoData) {
        val index = roomList.indexOfFirst {
            it.contentType == ContentType.POLL_ITEM && (it.`data` as? RoomsActivity)?._id == selectedPollInfo._id
        }
        if (index > -1) {
            notifyItemChanged(index)
        }
    }

    /**
     * One listener instance is reused for every cache-miss lookup made during binding.
     */
    val pollLookupCallback =
            TaskCompleteListener(this, 2)
    /**
     * Shared by every requestPollInfo call, so each completion lands in the branch that updates
     * this adapter's pollInfoById.
     */
    val pollCompleteListener: MultiTaskCompleteListener =
            MultiTaskCompleteListener(this, 0)

    /**
     * If no ChatListener is registered, the safe call makes this a no-op and no answer is loaded.
     */
    fun requestPollInfo(info: PollInfoData) {
            val chatListener = ServiceRegistry.getService(ChatListener::class.java)
            chatListener?.onSubmit(
                info._id,
                info.club,
                info.room,
                resolvePrimaryClubId(),
                pollCompleteListener
            )
    }

    /**
     * Throws when Prefs was never built. A missing "primary_club" entry returns the "" default,
     * which the non-null assertion accepts.
     */
    private fun resolvePrimaryClubId(): String {
        val preferences = Prefs.getPreferences()
                ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
        return preferences.getString("primary_club", "")!!
    }

    /**
     * An unmatched viewType leaves viewHolder null, so the assertion at the end throws
     * NullPointerException. Every ContentType that can appear in roomList needs a branch here.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRoomCardViewHolder {
        var viewHolder: BaseRoomCardViewHolder? = null
        if (viewType == ContentType.ALL_ROOMS_HEADER.value) {
            viewHolder = RegisteredStateViewHolder(LayoutInflater.from(context).inflate(R.layout.fragment_room_list_header_item, parent, false))
        } else if (viewType == ContentType.AUDIO_ROOMS_WITH_CLUB.value) {
            viewHolder = RoomItemViewHolder(
                    context, LayoutInflater.from(context).inflate(R.layout.fragment_room_list_all_room_item, parent, false),
                    ItemSelectionCallback(this),
                    DynamicLinkCallback(this)
            )
        } else if (viewType == ContentType.AUDIO_ROOMS_WITHOUT_CLUB.value) {
            viewHolder = RoomCardViewHolder(context, LayoutInflater.from(context).inflate(
                    R.layout.fragment_room_list_all_room_without_club_item, parent, false
            ), RoomSelectedHandler(this),
                    InviteLinkHandler(this)
            )
        } else if (viewType == ContentType.CHAT_ROOMS_WITHOUT_CLUB.value) {
            viewHolder = ChatRoomWithoutClubViewHolder(context, LayoutInflater.from(context).inflate(R.layout.fragment_chat_room_without_club_item, parent, false),
                    RoomClickedHandler(this), InviteNameHandler(this)
            )
        } else if (viewType == ContentType.CHAT_ROOMS_WITH_CLUB.value) {
            viewHolder = ChatRoomWithClubViewHolder(LayoutInflater.from(context).inflate(R.layout.fragment_chat_room_with_club_item, parent, false),
                    RoomTappedHandler(this), InviteShareHandler(this)
            )
        } else if (viewType == ContentType.POLL_ITEM.value) {
            viewHolder = PollCardViewHolder(
                    context, LayoutInflater.from(context).inflate(R.layout.item_home_poll_item, parent, false),
                    pollSettings, RoomPickedHandler(this), InviteLinkCallback(this)
            )
        }
        return viewHolder!!
    }

    /**
     * For a poll row, a cached entry is attached to the row's own RoomsActivity before binding.
     * Example: the first bind of poll "p1" misses the cache, requests it and binds without
     * pollDetails. A later bind after the cache is filled sets pollDetails and shows it.
     */
    override fun onBindViewHolder(holder: BaseRoomCardViewHolder, position: Int) {
        "onBindViewHolder: $position"
        if (holder is PollCardViewHolder) {
            val data = roomList[position].`data`
            (data as? RoomsActivity)?.let {
                val poolInfo = pollInfoById[it._id]
                if (poolInfo == null) {
                    val chatListener = ServiceRegistry.getService(ChatListener::class.java)
                    // Missing club or room ids are sent as "", so the lookup still runs for rows
                    // without them.
                    chatListener?.onLinkCreated(
                        it._id,
                        it.club?._id ?: "",
                        it.room?._id ?: "",
                        pollLookupCallback
                    )
                } else {
                    // Mutates the item held in roomList, so later binds see pollDetails even
                    // without another cache hit.
                    it.pollDetails = poolInfo
                }
            }
            holder.bind(
                `data`,
                position,
                currentUserId
            )
        } else {
            holder.bind(`roomList`.get(position).`data`,position, currentUserId)
        }
    }

    override fun getItemViewType(position: Int): Int {
        val type = roomList.get(position).contentType
        return type.value;
    }

    override fun getItemCount(): Int {
        return this.roomList.size
    }

    /**
     * Defers to RecyclerView's default, so no stable ids are supplied.
     */
    override fun getItemId(position: Int): Long {
        return super.getItemId(position)
    }

    /**
     * Implemented by the host of the list to receive room taps and changes in selection state.
     */
    interface RoomItemSelectedListener {
        fun onRoomClicked(roomId: String, clubId: String)
        fun onItemStateChanged(selectedRoom: RoomSelected?, isRemoving: Boolean)
    }
}
