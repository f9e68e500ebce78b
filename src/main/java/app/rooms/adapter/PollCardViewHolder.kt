/*
 * Binds a home-feed room card that shows a poll, using header fields, an option list and a view
 * analytics event, all taken from a RoomsActivity item. bind first sets the card's margin, its
 * click handlers and the room and club text. When pollDetails is present it then fills in the
 * poll; when it is absent, the content is hidden behind a shimmer placeholder. Which option list
 * gets built depends on whether userResponse.option is empty: an empty value yields tappable
 * options, and anything else yields percentage bars with the user's pick highlighted. The holder
 * keeps one piece of state, the time of the last analytics event, which throttles repeated binds.
 */
package app.rooms.adapter

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Resources
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import app.analytics3.AnalyticsApiImpl
import app.analytics3.Property
import app.polls.PollCallbacks
import com.bumptech.glide.Glide
import com.facebook.shimmer.ShimmerFrameLayout
import com.dravaro.network.data.roomhome.RoomsActivity
import com.dravaro.util.AudioRoomCommonUtils
import gg.veldafen.android.R
import com.pixplicity.easyprefs.library.Prefs
import ui.util.UiUtil

class PollCardViewHolder(
    val context: Context, itemView: View,
    val adapterHost: PollCallbacks?,
    val itemSelectedCallback: (roomSelected: RoomSelected?) -> Unit,
    val shareRoomIconCallback: (roomId: String, roomName: String) -> Unit
) :
    BaseRoomCardViewHolder(itemView) {

    /**
     * Time in epoch milliseconds of the last view_poll_card_home event from this holder. It starts
     * at 0, so the first bind with a poll always logs.
     */
    var lastClickTime:Long=0;

    /**
     * Items other than RoomsActivity are ignored, which leaves the recycled views as they were.
     * position is passed on to the click listeners and to analytics.
     */
    override fun bind(data: Any?, position: Int, adapterPosition: Int?) {
        if(data is RoomsActivity) {
            // Full-width, content-height card with a 16dp top margin. These params are applied to
            // itemView below, and that assignment also decides which branch the fill-width
            // calculation takes in the voted case.
            val layoutParams =
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).also {
                    it.setMargins(0, AudioRoomCommonUtils.dpToPx(16, context), 0, 0)
                }
            itemView.findViewById<ImageView>(R.id.share_room).setOnClickListener {
                RoomCardClickListener(this, data, position, 0).onClick(it)
            }

            // The live badge shows whenever the item carries a non-null watch party, whatever that
            // object contains.
            itemView.findViewById<ImageView>(R.id.live).visibility =
                if (((data as? RoomsActivity)?.watchParty) != null) View.VISIBLE else View.GONE

            loadThumbnail(data.room?.thumbnailUrl)
            bindRoomName(data.room?.name)
            bindClubName(data.club?.name)

            itemView.findViewById<ConstraintLayout>(R.id.title_container).setOnClickListener {
                MultiClickListener(data, position, 0, this).onClick(it)
            }

            itemView.layoutParams = layoutParams
            // Without pollDetails the card shows only the shimmer placeholder, as set in the else
            // branch at the end.
            if (data.pollDetails != null) {
                val poll = data.pollDetails!!
                itemView.findViewById<TextView>(R.id.creator_name).text =
                    poll.createdBy?.name;
                Glide.with(context).load(poll.createdBy?.thumbnailUrl)
                    .circleCrop()
                    .into(itemView.findViewById<ImageView>(R.id.creator_avi))

                itemView.findViewById<TextView>(R.id.question).text = poll.title;

                // The count is passed as text into the x_votes string resource, so the resource
                // decides the wording around it.
                itemView.findViewById<TextView>(R.id.vote_count).text =
                    context.getString(R.string.x_votes, poll.responseCount.toString())
                itemView.findViewById<TextView>(com.razorpay.R.id.time).text = UiUtil.changeDateFormat(
                    poll.createdAt,
                    "yyyy-MM-dd'T'HH:mm:ss",
                    UiUtil.formatCreatedAt(poll.createdAt)
                )


                // An empty userResponse.option means no vote is recorded, so tappable options are
                // built. Otherwise the results view is shown.
                if (poll.userResponse.option.isEmpty()) {
                    // Clears rows from an earlier bind; without this, a recycled holder would
                    // stack the old options under the new ones.
                    itemView.findViewById<LinearLayout>(R.id.optionsContainer).removeAllViews()

                    // options - row layout
                    val rowLayoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    ).also {
                        // Sets 4dp above and below each row, converted to pixels for this display.
                        // One params instance is shared by every row.
                        it.setMargins(
                            0,
                            TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, 4f, context.resources.displayMetrics
                            ).toInt(),
                            0,
                            TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, 4f, context.resources.displayMetrics
                            ).toInt()
                        )
                    }


                    // Options are ordered by key with LexicalComparator. optionIndex is the row's
                    // place in that order, and it goes to the click listener along with the poll,
                    // the entry and the adapter position.
                    poll.options?.toSortedMap(LexicalComparator<String>())
                        ?.onEachIndexed { optionIndex, optionData ->
                            val optionView =
                                View.inflate(
                                    context,
                                    R.layout.item_option_poll,
                                    null
                                ) as LinearLayout
                            // The row is inflated with no parent, so it has no layout params of
                            // its own until these are set.
                            optionView.layoutParams = rowLayoutParams
                            val optionText =
                                optionView.findViewById<TextView>(R.id.option_text)
                            optionText.text = optionData.value.text
                            optionView.setOnClickListener(
                                PollOptionClickListener(
                                    this,
                                    poll,
                                    optionData,
                                    optionIndex,
                                    position
                                )
                            )
                            itemView.findViewById<LinearLayout>(R.id.optionsContainer)
                                .addView(optionView)
                            // These two views are hidden only from inside the loop, so with null
                            // or empty options they keep whatever visibility they had before.
                            itemView.findViewById<TextView>(R.id.vote_ended_et)
                                .setVisibility(View.GONE)
                            itemView.findViewById<View>(R.id.vote_separator)
                                .setVisibility(View.GONE)
                        }
                } else {
                    val rowLayoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    ).also {
                        it.setMargins(
                            0,
                            TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, 4f, context.resources.displayMetrics
                            ).toInt(),
                            0,
                            TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, 4f, context.resources.displayMetrics
                            ).toInt()
                        )
                    }
                    // Width available for the fill bar. itemView.layoutParams was just set with
                    // MATCH_PARENT (-1), so the screen-width branch is the one taken: screen width
                    // minus 32dp on each side, then minus 16dp on each side. For example, if
                    // dpToPx gives 96 for 32 and 48 for 16, a 1080px screen leaves 1080 - 192 - 96
                    // = 792px.
                    val widthForFill = if (itemView.layoutParams.width > 0) {
                        itemView.layoutParams.width
                    } else {
                        Resources.getSystem().displayMetrics.widthPixels - (AudioRoomCommonUtils.dpToPx(
                            32,
                            context
                        ) * 2)
                    } - (AudioRoomCommonUtils.dpToPx(16, context) * 2)

                    itemView.findViewById<LinearLayout>(R.id.optionsContainer).removeAllViews()

                    // The results list is ordered with AlphabeticalComparator rather than the
                    // comparator used for the unvoted list.
                    poll.options?.toSortedMap(AlphabeticalComparator<String>())
                        ?.onEach { optionData ->
                            val optionView =
                                View.inflate(
                                    context,
                                    R.layout.item_voted_poll_option,
                                    null
                                ) as androidx.constraintlayout.widget.ConstraintLayout
                            optionView.layoutParams = rowLayoutParams

                            // Integer percentage, rounded down. Zero responses give 0 instead of
                            // dividing by zero. Example: 1 vote out of 3 gives 100 / 3 = 33.
                            val votesPercent =
                                if (poll.responseCount > 0) (optionData.value.count * 100 / poll.responseCount) else 0
                            val votePercentText =
                                optionView.findViewById<TextView>(R.id.vote_percent)
                            votePercentText.text = votesPercent.toString() + "%"

                            val optionText =
                                optionView.findViewById<TextView>(R.id.option_text)
                            optionText.text = optionData.value.text

                            // With widthForFill at 792, a 0% option still gets max(0, 2) * 792 /
                            // 100 = 15px, and a 33% option gets 261px.
                            val fillBackground =
                                optionView.findViewById<View>(R.id.fill_background)
                            // fill width follows the vote percentage, with a small minimum
                            fillBackground.layoutParams.width = (Math.max(
                                votesPercent,
                                2
                            ) * widthForFill / 100)

                            // Only the option whose _id matches the user's stored answer gets the
                            // accent background; the other rows keep the layout's default.
                            if (poll.userResponse.option == optionData.value._id) {
                                fillBackground.setBackground(ResourcesCompat.getDrawable(
                                    context.resources,
                                    R.drawable.background_round_corner_accent_4dp,
                                    null
                                )
                                )
                            }

                            itemView.findViewById<LinearLayout>(R.id.optionsContainer)
                                .addView(optionView)
                            itemView.findViewById<TextView>(R.id.vote_ended_et)
                                .setVisibility(View.GONE)
                            itemView.findViewById<View>(R.id.vote_separator)
                                .setVisibility(View.GONE)
                        }
                }
                // Throttles the view event: binds within 100 ms of the last logged one send
                // nothing, and the timestamp moves forward only when an event is sent.
                if (System.currentTimeMillis()-lastClickTime>=100){
                    lastClickTime = System.currentTimeMillis();
                    // Prefs must be built before any poll card binds; otherwise this throws and
                    // the bind fails.
                    val preferences: SharedPreferences = Prefs.getPreferences()
                        ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
                    // An absent or null user_id reads as an empty string, which the event reports
                    // as signed_out.
                    val userId = preferences.getString("user_id", "") ?: ""
                    AnalyticsApiImpl.trackWithProperties(
                        context,
                        "view_poll_card_home",
                        listOf(
                            Property("club_id", poll.club),
                            Property("room_id", poll.room),
                            Property("state", if (userId.isEmpty()) "signed_out" else "signed_in"),
                            Property("voted_status", if (poll.userResponse.option=="") "not_voted" else "voted"),
                            Property("poll_id", poll._id),
                            Property("position", position.toString()),
                        )
                    )
                }
                // Reveal the content. The shimmer is hidden only while it shows, so repeated
                // binds do not repeat it.
                itemView.findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.card_content)
                    .setVisibility(View.VISIBLE)
                val container = itemView.findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container)
                if (container.isShimmerVisible) {
                    container.hideShimmer()
                }
            } else {
                // Without poll details the content is made INVISIBLE, so it keeps its space, and
                // the shimmer is started only if it is not already showing.
                itemView.findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.card_content)
                    .setVisibility(View.INVISIBLE)
                val container = itemView.findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container)
                if (!container.isShimmerVisible) {
                    container.showShimmer(true)
                }
            }
        }
    }

}
