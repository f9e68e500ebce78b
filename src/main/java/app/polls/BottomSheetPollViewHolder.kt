/*
 * Binds one poll into a list row of a bottom sheet: it shows the creator, the question, the vote
 * count and the creation time, then fills an options container in one of two ways. If the user has
 * a recorded response or the poll has ended, each option becomes a result row with a percentage
 * and a bar sized to that share. Otherwise each option becomes a tappable voting row. When
 * showActions is set, an actions menu wires its entries to the PollCallbacks passed in, and each
 * entry hides the menu container after calling back.
 */
package app.polls

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import app.clicks.ActionClickListener
import app.recycler.BindableViewHolder
import entity.state.EntityState
import app.tagging.ProfileClickListener
import com.bumptech.glide.Glide
import com.dravaro.firebaseDatabase.data.PollInfoData
import com.dravaro.util.AudioRoomCommonUtils
import com.razorpay.R as RazorpayR
import gg.veldafen.android.R
import ui.util.UiUtil

/**
 * The context is used for Glide, string lookups and inflation. showActions decides whether this
 * holder wires the menu, and pollListener receives menu choices as poll ids.
 */
class BottomSheetPollViewHolder(
    private val context: Context,
    itemView: View,
    private val showActions: Boolean,
    val pollListener: PollCallbacks
) : BindableViewHolder(itemView) {

    companion object {
        const val ITEM_TYPE = 0
    }

    /**
     * The percentage text is built by string concatenation, hence the lint suppression. Any value
     * that is not a PollInfoData leaves the row untouched.
     */
    @SuppressLint("SetTextI18n")
    override fun bind(poll: Any?) {
        val params: LinearLayout.LayoutParams

        if(poll is PollInfoData){
            itemView.findViewById<TextView>(R.id.creator_name).text = poll.createdBy?.name
            Glide.with(context).load(poll.createdBy?.thumbnailUrl).circleCrop().into(itemView.findViewById<ImageView>(R.id.creator_avi))

            itemView.findViewById<TextView>(R.id.question).text = poll.title

            itemView.findViewById<TextView>(R.id.vote_count).text = context.getString(R.string.x_votes,poll.responseCount.toString())
            itemView.findViewById<TextView>(RazorpayR.id.time).text = UiUtil.changeDateFormat( poll.createdAt, "yyyy-MM-dd'T'HH:mm:ss",UiUtil.formatCreatedAt(poll.createdAt))

            if(showActions){
                itemView.findViewById<ImageView>(R.id.poll_actions).visibility = View.VISIBLE

                val bottomSheet: FrameLayout = itemView.findViewById(R.id.actions_container)
                // Tapping the menu icon is handled by ActionClickListener, given the container and
                // the value 24. Tapping the container itself hides it again.
                itemView.findViewById<ImageView>(R.id.poll_actions).setOnClickListener(ActionClickListener(bottomSheet, 24))
                bottomSheet.setOnClickListener { bottomSheet.visibility = View.GONE }

                // See responses reports the poll id through onPollClosed, and end poll below
                // reports it through onPollOpened, so callers must map these callbacks
                // accordingly.
                itemView.findViewById<TextView>(R.id.see_responses).setOnClickListener { pollListener.onPollClosed(poll._id); bottomSheet.visibility = View.GONE }
                // End poll is offered only while the state differs from ENDED. The else branch
                // hides it so that a recycled row from an open poll does not keep it.
                if(poll.state!=EntityState.ENDED.state) {
                itemView.findViewById<TextView>(R.id.end_poll).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.end_poll).setOnClickListener { pollListener.onPollOpened(poll._id); bottomSheet.visibility = View.GONE }
                }else{
                    itemView.findViewById<TextView>(R.id.end_poll).visibility = View.GONE
                }
                itemView.findViewById<TextView>(R.id.delete_poll).setOnClickListener { pollListener.onPollDeleted(poll._id); bottomSheet.visibility = View.GONE }
            }

            // An empty option id in userResponse means the user has not voted. An ended poll shows
            // results even to a user who never voted.
            if (poll.userResponse.option != "" || poll.state == EntityState.ENDED.state) {
                params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
                )
                // Margins are set in pixels, 8 above and 8 below each row.
                params.setMargins(0, 8, 0, 8)

                // A fixed item width is used as is. For match_parent, wrap_content or zero, the
                // screen width less 16dp on each side is used instead.
                val finalWidth = if (itemView.layoutParams.width > 0) {
                    itemView.layoutParams.width
                } else {
                    val widthPixels = Resources.getSystem().displayMetrics.widthPixels
                    widthPixels - AudioRoomCommonUtils.dpToPx(16, context) * 2
                }

                // Another 16dp per side is removed to get the full bar length. For example, on a
                // 1080px screen where dpToPx(16) gives 48px: 1080 - 96 = 984, then 984 - 96 =
                // 888px.
                val optionPxValue = finalWidth - AudioRoomCommonUtils.dpToPx(16, context) * 2

                // Holders are recycled, so old rows must be cleared, or they would pile up with
                // every bind.
                itemView.findViewById<LinearLayout>(R.id.optionsContainer).removeAllViews()

                // Result rows are sorted by ascending option key, as the voting rows below are.
                val options = poll.options?.toSortedMap(compareBy { it })
                    options?.entries?.forEach { option ->

                        val optionLayout = View.inflate(context, R.layout.item_voted_poll_option, null) as ConstraintLayout
                        optionLayout.layoutParams = params

                        val totalResponses = poll.responseCount
                        val optionResponses = option.value.count
                        // Integer division truncates, so 2 of 7 votes gives 200 / 7 = 28. With no
                        // responses every option shows 0% instead of dividing by zero.
                        val percentage = if (totalResponses > 0) optionResponses * 100 / totalResponses else 0

                        optionLayout.findViewById<TextView>(R.id.vote_percent).text = "$percentage%"

                        optionLayout.findViewById<TextView>(R.id.option_text).text = option.value.text

                        val fillView = optionLayout.findViewById<View>(R.id.fill_background)
                        // Only the option whose id matches the user's response gets the accent
                        // background. Other rows keep the default from their layout, since each
                        // row is freshly inflated.
                        if (option.value._id == poll.userResponse.option) {
                            fillView.background = ResourcesCompat.getDrawable(
                                context.resources,
                                R.drawable.background_round_corner_accent_4dp,
                                null
                            )
                        }
                        // Bars get at least 2% so that an option with no votes still shows a
                        // sliver. At 888px, 28% gives 248px and 0% gives 17px.
                        fillView.layoutParams.width = maxOf(percentage, 2) * optionPxValue / 100

                        itemView.findViewById<LinearLayout>(R.id.optionsContainer).addView(optionLayout)

                        // The ended label and separator show only for ended polls, and they are
                        // set again on every pass of the loop.
                        itemView.findViewById<TextView>(R.id.vote_ended_et).visibility =
                            if (poll.state == EntityState.ENDED.state) View.VISIBLE else View.GONE
                        itemView.findViewById<View>(R.id.vote_separator).visibility =
                            if (poll.state == EntityState.ENDED.state) View.VISIBLE else View.GONE
                    }

            } else{
                params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
                )
                params.setMargins(0, 8, 0, 8)

                itemView.findViewById<LinearLayout>(R.id.optionsContainer).removeAllViews()


                val options = poll.options?.toSortedMap(compareBy { it })

                options?.entries?.forEach { option->
                    val optionLayout = View.inflate(context, R.layout.item_option_poll, null) as LinearLayout
                    optionLayout.layoutParams = params

                    optionLayout.findViewById<TextView>(R.id.option_text).text = option.value.text

                    // Tapping a voting row hands the holder, the poll and the chosen option entry
                    // to ProfileClickListener, with the value 3.
                    optionLayout.setOnClickListener(ProfileClickListener(3,this,poll,option))
                    itemView.findViewById<LinearLayout>(R.id.optionsContainer).addView(optionLayout)

                    // A poll still open for voting never shows the ended label or the separator.
                    itemView.findViewById<TextView>(R.id.vote_ended_et).visibility = View.GONE
                    itemView.findViewById<View>(R.id.vote_separator).visibility = View.GONE
                }

            }
        }
    }
}
