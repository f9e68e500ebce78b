/*
 * Binds a room card's views inside a RecyclerView row. Concrete subclasses implement bind, which
 * pulls fields from a data object and calls the helpers here in turn. Each helper looks up its
 * views on itemView by id and sets text, Glide images, visibility or click listeners, so the row
 * layout must hold every id a helper touches. Several helpers write to the same room_member_count
 * TextView, so whichever runs last decides its text. Rows are recycled, so most helpers set both
 * the shown and the hidden state. The companion logs card views to analytics, keyed on the screen
 * that hosts the list.
 */
package app.rooms.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.analytics3.AnalyticsApiImpl
import app.analytics3.Property

import com.bumptech.glide.Glide
import com.dravaro.network.data.roomdetails.ItemType
import com.dravaro.network.data.roomdetails.RegistrationDetails
import com.dravaro.network.data.roomdetails.RoomDetails
import com.dravaro.network.data.roomdetails.RoomState
import com.dravaro.network.data.roomdetails.WatchParty
import com.dravaro.network.data.roomhome.RoomShortInfo
import com.dravaro.util.DateTimeUtil

import gg.veldafen.android.R

import java.util.Locale

import com.pixplicity.easyprefs.library.Prefs
import ui.util.UiUtil

abstract class BaseRoomCardViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {

    /**
     * Implementations get the raw item and must check its type themselves. sourceFragmentId names
     * the screen hosting the list and is passed on to the listeners and the view logging.
     */
    abstract fun bind(currObj: Any?, position: Int, sourceFragmentId: Int?)


    /**
     * Same wiring as setItemListeners, but with RoomClickListener and ShareRoomClickListener. The
     * layout must contain add_members, or the second setOnClickListener call has no view to act
     * on.
     */
    fun setItemListenersSecondary(
        itemSelectedListener: (RoomSelected) -> Unit,
        roomShortInfo: RoomShortInfo,
        clubId: String?,
        sourceFragmentId: Int?,
        shareRoomIconSelectedListener: (String, String) -> Unit
    ) {
        // A tap anywhere on the card goes to RoomClickListener. It gets this holder, the room, the
        // source fragment id, the club id and the caller's callback, the same values the share
        // listener gets.
        itemView.setOnClickListener(
            RoomClickListener(
                this,
                roomShortInfo,
                sourceFragmentId,
                clubId,
                itemSelectedListener
            )
        )
        itemView.findViewById<ImageView>(R.id.add_members).setOnClickListener(
            ShareRoomClickListener(
                this,
                roomShortInfo,
                sourceFragmentId,
                clubId,
                shareRoomIconSelectedListener
            )
        )
    }

    /**
     * Used for audio room cards. A tap on the card goes to AudioRoomCardClickListener and a tap on
     * add_members goes to ShareAudioRoomClickListener. Because listeners are set again on every
     * bind, a recycled row replaces the handlers of the item it showed before.
     */
    fun setItemListeners(
        itemSelectedListener: (RoomSelected) -> Unit,
        room: RoomShortInfo,
        clubId: String?,
        sourceFragmentId: Int?,
        shareRoomIconSelectedListener: (String, String) -> Unit
    ) {
        itemView.setOnClickListener(
            AudioRoomCardClickListener(
                this,
                room,
                sourceFragmentId,
                clubId,
                itemSelectedListener
            )
        )
        itemView.findViewById<ImageView>(R.id.add_members).setOnClickListener(
            ShareAudioRoomClickListener(
                this,
                room,
                sourceFragmentId,
                clubId,
                shareRoomIconSelectedListener
            )
        )
    }

    /**
     * Shows cover_image only for a non-null URL. A null URL hides the view, so a recycled row does
     * not keep the previous room's cover.
     */
    fun loadCoverImage(coverImageUrl: String?) {
        val coverImage = itemView.findViewById<ImageView>(R.id.cover_image)

        if (coverImageUrl != null) {
            coverImage.visibility = View.VISIBLE
            // centerCrop scales the image to fill the view and trims whatever overflows.
            Glide.with(itemView.context).load(coverImageUrl).centerCrop()
                .into(coverImage)
        } else
            coverImage.visibility = View.GONE
    }

    /**
     * Works like loadCoverImage, but on the cover_image_chat_room view used by chat-room layouts.
     */
    fun loadChatRoomCoverImage(coverImageUrl: String?) {
        val coverImage = itemView.findViewById<ImageView>(R.id.cover_image_chat_room)

        if (coverImageUrl != null) {
            coverImage.visibility = View.VISIBLE
            Glide.with(itemView.context).load(coverImageUrl).centerCrop()
                .into(coverImage)
        } else
            coverImage.visibility = View.GONE
    }

    /**
     * The placeholder drawable is the thumbnail request, so it shows until the URL loads.
     */
    fun loadThumbnail(url: String?) {
        val imageView = itemView.findViewById<ImageView>(R.id.room_image)

        // skipMemoryCache(true) on both requests keeps these images out of Glide's memory cache.
        // Each bind therefore loads them again from the disk cache or the source.
        Glide.with(itemView.context).load(url).skipMemoryCache(true)
            .thumbnail(
                Glide.with(itemView.context).load(R.drawable.ic_placeholder_room_club).skipMemoryCache(true)
            )
            .into(imageView)
    }

    fun bindRoomName(name: String?) {
        // Only the first character is upper-cased, using Locale.ROOT, and the rest is kept as it
        // is: "lobby night" becomes "Lobby night". Null and empty names pass through unchanged, so
        // they leave the view blank.
        val _name = if (name.isNullOrEmpty()) name else name.substring(0, 1).toUpperCase(Locale.ROOT) + name.substring(1)

        itemView.findViewById<TextView>(R.id.room_name).text = _name
    }

    fun bindClubName(clubName: String?) {
        itemView.findViewById<TextView>(R.id.club_name).text = clubName
    }

    /**
     * Picks the count label from memberCount and whether the user has joined, with a null
     * memberCount counted as 0. The joined indicator follows isJoinedInRoom alone, and null counts
     * as not joined.
     */
    fun bindMemberStatus(
        memberCount: Int?,
        isJoinedInRoom: Boolean?,
        hideNoOneInside: Boolean
    ) {
        // This reset matters for recycled rows, whose count view may have been hidden by the last
        // branch during an earlier bind.
        itemView.findViewById<TextView>(R.id.room_member_count).visibility = View.VISIBLE
        // Elvis binds tighter than the comparison, so this reads as (memberCount ?: 0) > 0.
        if (memberCount ?: 0 > 0) {
            // The branches are tried in order, so the joined cases win over the plain ones. With 5
            // members and isJoinedInRoom true the label is "You and 4 others inside". With 2 it is
            // "You and 1 other inside". With 5 and not joined it is "5 inside".
            itemView.findViewById<TextView>(R.id.room_member_count).text = when {
                memberCount == 1 && isJoinedInRoom == true -> "You are inside "
                memberCount == 1 -> "1 person inside"
                memberCount == 2 && isJoinedInRoom == true -> "You and ${(memberCount ?: 0) - 1} other inside"
                memberCount == 2 -> "$memberCount inside"
                isJoinedInRoom == true -> "You and ${(memberCount ?: 0) - 1} others inside"
                else -> "$memberCount inside"
            }
        } else if (!hideNoOneInside) {
            itemView.findViewById<TextView>(R.id.room_member_count).text = "No one's inside"
        } else {
            // Only this branch hides the count view. It is made visible before the branches, and
            // the other branches only set text.
            itemView.findViewById<TextView>(R.id.room_member_count).visibility = View.GONE
        }

        itemView.findViewById<ImageView>(R.id.room_joined_indicator).visibility =
            if (isJoinedInRoom == true) View.VISIBLE else View.GONE
    }

    /**
     * Writes into room_member_count, the same view bindMemberStatus uses, so the later of the two
     * calls wins. A count of 3 gives "3 unread messages". Null or 0 clears the text without
     * changing visibility.
     */
    fun bindUnreadCount(
        unreadCount: Int?,
    ) {
        if (unreadCount ?: 0 > 0) {
            itemView.findViewById<TextView>(R.id.room_member_count).text =
                "$unreadCount unread messages"
        } else {
            itemView.findViewById<TextView>(R.id.room_member_count).text = null
        }
    }

    /**
     * Prize and time each have their own container, shown only when that field is non-null. A null
     * details hides both containers.
     */
    fun bindEventDetails(details: RoomDetails?) {
        if (details?.prizeMoney != null) {
            itemView.findViewById<TextView>(R.id.event_prize_tv).text =
                details.prizeMoney.toString()
            itemView.findViewById<LinearLayout>(R.id.event_price_container).visibility =
                View.VISIBLE
        } else {
            itemView.findViewById<LinearLayout>(R.id.event_price_container).visibility =
                View.GONE
        }

        if (details?.eventTime != null) {
            // The raw eventTime is shown through DateTimeUtil.formatTimestamp, not as it is
            // stored.
            itemView.findViewById<TextView>(R.id.event_time_tv).text =
                DateTimeUtil.formatTimestamp(details.eventTime)
            itemView.findViewById<LinearLayout>(R.id.event_time_container).visibility =
                View.VISIBLE
        } else {
            itemView.findViewById<LinearLayout>(R.id.event_time_container).visibility =
                View.GONE
        }
    }

    /**
     * Uses the first entry whose type equals ItemType.ROOM_ENTRY.value. A null list, or no such
     * entry, hides the container and returns before the slot text is touched.
     */
    fun bindRegistrationFee(registrationDetails: List<RegistrationDetails>?) {

        val price = registrationDetails?.find {
            it.type == ItemType.ROOM_ENTRY.value
        }

        if (price == null) {
            itemView.findViewById<LinearLayout>(R.id.event_registration_container).visibility =
                View.GONE
            return
        }

        // Slots left overwrites room_member_count, so it only shows if this runs after
        // bindMemberStatus. For example, totalInventory 50 with inventoryBought 12 gives "38/50
        // slots left". Without limited inventory the view keeps its earlier text.
        if (price.limitedInventory)
            itemView.findViewById<TextView>(R.id.room_member_count).text =
                "${price.totalInventory - price.inventoryBought}/${price.totalInventory} slots left"

        // A price of 0 or less hides the registration container.
        if (price.price > 0) {
            itemView.findViewById<LinearLayout>(R.id.event_registration_container).visibility =
                View.VISIBLE
            // The fee goes into the entry_amount_text format as the Int from price.toInt().
            itemView.findViewById<TextView>(R.id.registration_fee_tv).text =
                itemView.context.resources.getString(R.string.entry_amount_text, price.price.toInt())
        } else {
            itemView.findViewById<LinearLayout>(R.id.event_registration_container).visibility =
                View.GONE
        }
    }

    /**
     * Same lookup, slot text and price check as bindRegistrationFee, but on the _without_club
     * container and fee view, for layouts that have no club section.
     */
    fun bindRegistrationFeeWithoutClub(registrationDetails: List<RegistrationDetails>?) {

        val price = registrationDetails?.find {
            it.type == ItemType.ROOM_ENTRY.value
        }

        if (price == null) {
            itemView.findViewById<LinearLayout>(R.id.event_registration_container_without_club).visibility =
                View.GONE

            return
        }

        if (price.limitedInventory)
            // As in bindRegistrationFee, this overwrites whatever bindMemberStatus wrote, and only
            // when inventory is limited.
            itemView.findViewById<TextView>(R.id.room_member_count).text =
                "${price.totalInventory - price.inventoryBought}/${price.totalInventory} slots left"

        if (price.price > 0) {
            itemView.findViewById<LinearLayout>(R.id.event_registration_container_without_club).visibility =
                View.VISIBLE
            itemView.findViewById<TextView>(R.id.registration_fee_tv_without_club).text =
                itemView.context.resources.getString(R.string.entry_amount_text, price.price.toInt())
        } else {
            itemView.findViewById<LinearLayout>(R.id.event_registration_container_without_club).visibility =
                View.GONE
        }

    }

    /**
     * A null count hides visits_count. Otherwise the count goes through UiUtil.formatCount and
     * into the x_visits string.
     */
    fun bindVisitsCount(context: Context, count: Int?, status: String?) {
        val textView = itemView.findViewById<TextView>(R.id.visits_count)

        if (count != null) {
            textView.text = context.getString(R.string.x_visits, UiUtil.formatCount(count))
            textView.visibility = View.VISIBLE
        } else
            textView.visibility = View.GONE

        // Ended rooms show the visits count with an eyes icon instead of the dot separator
        if (status == RoomState.ENDED.value) {
            itemView.findViewById<TextView>(R.id.dot).visibility = View.GONE
            // Both branches set the left drawable explicitly. The zeros in the else branch clear
            // an eyes icon left over from a recycled ended row.
            textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_eyes, 0, 0, 0)
        } else {
            itemView.findViewById<TextView>(R.id.dot).visibility = View.VISIBLE
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }
    }

    /**
     * Chooses between the live tag and the ended date label from status alone. Any status other
     * than ended, null included, shows the live tag.
     */
    fun bindLiveState(context: Context, status: String?, endedAt: String?) {
        if (status == RoomState.ENDED.value) {
            itemView.findViewById<View>(R.id.live_tag).visibility = View.GONE

            val textView = itemView.findViewById<TextView>(R.id.ended_date_tv)

            textView.visibility = View.VISIBLE

            // A null endedAt leaves the label visible with no text. The
            // source must match "yyyy-MM-dd'T'HH:mm:ss", and the output is short month plus day.
            if (endedAt != null) {
                textView.text = context.getString(
                    R.string.ended_at, UiUtil.changeDateFormat(
                        endedAt, "yyyy-MM-dd'T'HH:mm:ss", "MMM dd"
                    )
                )
            } else {
                textView.text = null
            }

        } else {
            itemView.findViewById<View>(R.id.live_tag).visibility = View.VISIBLE
            itemView.findViewById<View>(R.id.ended_date_tv).visibility = View.GONE
        }
    }

    /**
     * live is shown whenever a watch party is present. The poll tag hides only for an empty votes
     * list. A null list leaves it visible, because null?.isEmpty() == true is false.
     */
    fun updateLiveAndPollTags(watchParty: WatchParty?, votes: List<String>?) {
        itemView.findViewById<ImageView>(R.id.live).visibility =
            if (watchParty == null) View.GONE else View.VISIBLE
        itemView.findViewById<ImageView>(R.id.poll_tag).visibility =
            if (votes?.isEmpty() == true) View.GONE else View.VISIBLE
    }

    companion object {

        /**
         * Sends an event only when sourceFragmentId is roomsListFragment (the _home event) or
         * clubDetailsFragment (the _club event). Any other id, or null, logs nothing. Both events
         * carry the same four properties, with position sent as text such as "3".
         */
        @JvmStatic
        fun logAudioRoomCardView(
            context: Context,
            roomShortInfo: RoomShortInfo?,
            position: Int,
            sourceFragmentId: Int?,
            clubId: String?
        ) {
            if (sourceFragmentId != null && sourceFragmentId == R.id.roomsListFragment) {
                // Missing club or room ids are sent as empty strings. "state" is signed_in only
                // when access_token exists and the helper returns more than 0. A null
                // Prefs.getPreferences() throws a RuntimeException.
                AnalyticsApiImpl.trackWithProperties(
                    context,
                    "view_audio_room_card_home",
                    listOf(
                        Property("club_id", clubId ?: ""),
                        Property("room_id", roomShortInfo?._id ?: ""),
                        Property("position", position.toString()),
                        Property(
                            "state",
                            if (
                                (Prefs.getPreferences() ?: throw RuntimeException(
                                    "Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate."
                                )).contains("access_token") &&
                                androidx.activity.OutlineHelper.storedStringLength(
                                    Prefs.getPreferences() ?: throw RuntimeException(
                                        "Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate."
                                    ),
                                    "access_token",
                                    ""
                                ) > 0
                            ) "signed_in" else "signed_out"
                        )
                    )
                )
            } else if (sourceFragmentId != null && sourceFragmentId == R.id.clubDetailsFragment) {
                // Same properties and signed-in check as the home event. Only the event name
                // differs.
                AnalyticsApiImpl.trackWithProperties(
                    context,
                    "view_audio_room_card_club",
                    listOf(
                        Property("club_id", clubId ?: ""),
                        Property("room_id", roomShortInfo?._id ?: ""),
                        Property("position", position.toString()),
                        Property(
                            "state",
                            if (
                                (Prefs.getPreferences() ?: throw RuntimeException(
                                    "Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate."
                                )).contains("access_token") &&
                                androidx.activity.OutlineHelper.storedStringLength(
                                    Prefs.getPreferences() ?: throw RuntimeException(
                                        "Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate."
                                    ),
                                    "access_token",
                                    ""
                                ) > 0
                            ) "signed_in" else "signed_out"
                        )
                    )
                )
            }
        }

        /**
         * Mirrors logAudioRoomCardView with chat-room event names. The same two fragment ids, the
         * same properties and the same exception on a missing Prefs instance apply.
         */
        @JvmStatic
        fun logChatRoomCardView(
            context: Context,
            roomShortInfo: RoomShortInfo?,
            position: Int,
            sourceFragmentId: Int?,
            clubId: String?
        ) {
            if (sourceFragmentId != null && sourceFragmentId == R.id.roomsListFragment) {
                AnalyticsApiImpl.trackWithProperties(
                    context,
                    "view_chat_room_card_home",
                    listOf(
                        Property("club_id", clubId ?: ""),
                        Property("room_id", roomShortInfo?._id ?: ""),
                        Property("position", position.toString()),
                        Property(
                            "state",
                            if (
                                (Prefs.getPreferences() ?: throw RuntimeException(
                                    "Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate."
                                )).contains("access_token") &&
                                androidx.activity.OutlineHelper.storedStringLength(
                                    Prefs.getPreferences() ?: throw RuntimeException(
                                        "Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate."
                                    ),
                                    "access_token",
                                    ""
                                ) > 0
                            ) "signed_in" else "signed_out"
                        )
                    )
                )
            } else if (sourceFragmentId != null && sourceFragmentId == R.id.clubDetailsFragment) {
                AnalyticsApiImpl.trackWithProperties(
                    context,
                    "view_chat_room_card_club",
                    listOf(
                        Property("club_id", clubId ?: ""),
                        Property("room_id", roomShortInfo?._id ?: ""),
                        Property("position", position.toString()),
                        Property(
                            "state",
                            if (
                                (Prefs.getPreferences() ?: throw RuntimeException(
                                    "Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate."
                                )).contains("access_token") &&
                                androidx.activity.OutlineHelper.storedStringLength(
                                    Prefs.getPreferences() ?: throw RuntimeException(
                                        "Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate."
                                    ),
                                    "access_token",
                                    ""
                                ) > 0
                            ) "signed_in" else "signed_out"
                        )
                    )
                )
            }
        }
    }
}
