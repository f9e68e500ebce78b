/*
 * Fills one poll row with the creator, question, vote count and creation time. It then rebuilds
 * the option list in one of two modes: tappable options while the user has not answered and the
 * poll is open, or per-option result bars otherwise. For managers it also wires an actions panel.
 * Every tap forwards only ids to PollCallbacks and hides the panel; the row never changes its own
 * data.
 */
package app.polls

import android.content.Context
import android.content.res.Resources
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat

import entity.state.EntityState

import com.bumptech.glide.Glide
import com.dravaro.firebaseDatabase.data.PollInfoData
import com.dravaro.util.AudioRoomCommonUtils

import ui.util.UiUtil

import app.recycler.BindableViewHolder

import gg.veldafen.android.R

import kotlin.math.max

class PollViewHolder(
    val context: Context,
    itemView: View,
    val canManage: Boolean,
    val pollListener: PollCallbacks,
) : BindableViewHolder(itemView) {

    val view: View = itemView

    companion object {
        /**
         * Matches RecyclerView's default view type of 0, since the adapter does not override
         * getItemViewType.
         */
        const val VIEW_TYPE = 0
    }

    /**
     * Input that is not a PollInfoData is ignored, so the row keeps whatever an earlier bind put
     * there.
     */
    override fun bind(o: Any?) {
        if (o is PollInfoData) {
            view.findViewById<TextView>(R.id.creator_name).text = o.createdBy?.name
            Glide.with(context).load(o.createdBy?.thumbnailUrl).circleCrop().into(view.findViewById<ImageView>(R.id.creator_avi))
            view.findViewById<TextView>(R.id.question).text = o.title
            view.findViewById<TextView>(R.id.vote_count).text = context.getString(R.string.x_votes,o.responseCount.toString())
            view.findViewById<TextView>(com.razorpay.R.id.time).text = UiUtil.changeDateFormat(o.createdAt,"yyyy-MM-dd'T'HH:mm:ss", UiUtil.formatCreatedAt(o.createdAt))

            // canManage is fixed per holder, so a recycled holder never switches between manager
            // and non-manager rows.
            if(canManage){
                view.findViewById<ImageView>(R.id.poll_actions).visibility = View.VISIBLE
                val actions = view.findViewById<FrameLayout>(R.id.actions_container)
                view.findViewById<ImageView>(R.id.poll_actions).setOnClickListener { actions.visibility = View.VISIBLE }
                actions.setOnClickListener { actions.visibility = View.GONE }
                view.findViewById<TextView>(R.id.see_responses).setOnClickListener {
                    pollListener.onPollClosed(o._id)
                    actions.visibility = View.GONE
                }
                // The else branch hides end_poll again, because a recycled holder may have shown
                // it for an earlier, still-open poll.
                if (o.state != EntityState.ENDED.state){
                    view.findViewById<TextView>(R.id.end_poll).visibility = View.VISIBLE
                    view.findViewById<TextView>(R.id.end_poll).setOnClickListener {
                        pollListener.onPollOpened(o._id)
                        actions.visibility = View.GONE
                    }
                }else{
                    view.findViewById<TextView>(R.id.end_poll).visibility = View.GONE
                }
                view.findViewById<TextView>(R.id.delete_poll).setOnClickListener {
                    pollListener.onPollDeleted(o._id)
                    actions.visibility = View.GONE
                }
            }


            // An ended poll with no recorded answer still takes the results branch, as does any
            // poll the user has voted on.
            if (o.userResponse.option == "" && o.state != EntityState.ENDED.state){
                // Clearing first is needed because holders are reused; otherwise options from the
                // previous poll would pile up.
                view.findViewById<LinearLayout>(R.id.optionsContainer).removeAllViews()
                // One params object is shared by every option row, with margins given in pixels.
                val params: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT)
                params.setMargins(0,8,0,8)

                (o.options?.toSortedMap(AscendingStringComparator()))?.entries?.forEach { entry ->
                    val inflate = View.inflate(context, R.layout.item_option_poll, null) as LinearLayout
                    inflate.layoutParams = params
                    inflate.findViewById<TextView>(R.id.option_text).text = entry.value.text

                    inflate.setOnClickListener {
                        // Only the poll id and option id leave the row; the vote is not shown
                        // until the list is rebound with new data.
                        pollListener.onPollUpdated(o._id, entry.value._id)
                    }
                    view.findViewById<LinearLayout>(R.id.optionsContainer).addView(inflate)
                    // These views are set inside the loop, so they are only updated when the poll
                    // has at least one option; a null options map adds no rows.
                    view.findViewById<TextView>(R.id.vote_ended_et).visibility = View.GONE
                    view.findViewById<View>(R.id.vote_separator).visibility = View.GONE
                }

            }else{
                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                params.setMargins(0,8,0,8)
                // For example, with a 1080 px screen and dpToPx(36) returning 108, the padding is
                // 216 and the bar width is 864.
                val screenWidth = Resources.getSystem().displayMetrics.widthPixels
                val padding = com.dravaro.util.AudioRoomCommonUtils.dpToPx(36,context)*2
                val width = screenWidth - padding
                view.findViewById<LinearLayout>(R.id.optionsContainer).removeAllViews()

                (o.options?.toSortedMap(AscendingStringComparator()))?.entries?.forEach { entry ->
                    val inflate = View.inflate(context, R.layout.item_voted_poll_option, null) as ConstraintLayout
                    inflate.layoutParams = params
                    val totalVotes = o.responseCount
                    val totalVotesForEachOption = entry.value.count
                    // Integer division truncates, so 1 of 3 votes gives 33. A zero total yields 0
                    // instead of dividing by zero.
                    val percent = if (totalVotes > 0){
                        (totalVotesForEachOption * 100) / totalVotes
                    }else{
                        0
                    }

                    inflate.findViewById<TextView>(R.id.vote_percent).text = "$percent%"
                    inflate.findViewById<TextView>(R.id.option_text).text = entry.value.text
                    // With width 864, a 33% share gives a bar of 864*33/100 = 285 px, and 0% is
                    // raised to 2%, giving 17 px.
                    val fillBackground = inflate.findViewById<View>(R.id.fill_background)
                    val barLayoutParams = fillBackground.layoutParams
                    // Bar width follows the vote share, with a minimum of 2% so it stays visible
                    barLayoutParams.width = (width * (max(percent,2) )) / 100

                    // Each row is inflated fresh, so only the user's chosen option needs its
                    // background changed; no reset is required.
                    if(o.userResponse.option == entry.value._id){
                        fillBackground.background = ResourcesCompat.getDrawable(context.resources, R.drawable.background_round_corner_accent_4dp, null)
                    }

                    view.findViewById<LinearLayout>(R.id.optionsContainer).addView(inflate)
                    // A poll the user has voted on while it is still open hides the ended label
                    // and separator.
                    view.findViewById<TextView>(R.id.vote_ended_et).visibility = if (o.state == EntityState.ENDED.state)
                        View.VISIBLE
                    else
                        View.GONE

                    view.findViewById<View>(R.id.vote_separator).visibility = if (o.state == EntityState.ENDED.state)
                        View.VISIBLE
                    else
                        View.GONE
                }
            }


        }
    }

}
