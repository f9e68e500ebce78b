/*
 * Shows a poll-summary chat message: it inflates the poll layout, asks the registered ChatListener
 * for the poll's data, and fills the header and the option bars. loadPollSummary only checks the
 * message and passes this view, wrapped in MessageReactionListener and MessageUpdateListener, to
 * the service. bindPollSummary does the drawing, and userVote must be set before it runs for the
 * highlight to show. binding is set once in init, and getBinding and getLayout rely on it.
 */
package gg.veldafen.chat.ui.widgets

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Resources
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.databinding.DataBindingUtil
import app.chat.listeners.DefaultBindingFrameLayout
import app.chat2.MessageReactionListener
import app.chat2.MessageUpdateListener
import chat.events.ChatListener
import com.bumptech.glide.Glide
import com.dravaro.firebaseDatabase.data.PollInfoData
import com.dravaro.firebaseDatabase.data.UserOption
import app.chat.databinding.PollMessageBinding
import ui.util.UiUtil
import gg.veldafen.android.R
import gg.veldafen.chat.ui.data.RoomChatMessage
import gg.veldafen.realtime.firebaseDatabase.data.ChatMessageType
import com.pixplicity.easyprefs.library.Prefs
import app.registry.ServiceRegistry
import ui.util2.MessageDateFormatter

/**
 * Custom view that uses the sb_message_file_style default attribute, so file-message theming
 * applies to it.
 */
class PollSummaryMessageView(
    context: Context,
    attrs: AttributeSet?
) : DefaultBindingFrameLayout(
    context,
    attrs,
    R.attr.sb_message_file_style
) {

    @JvmField
    var binding: PollMessageBinding? = null

    @JvmField
    var pollInfo: PollInfoData? = null

    @JvmField
    var userVote: UserOption? = null

    init {
        // The styled attributes are obtained but not read. The finally block still recycles them,
        // even if inflation throws.
        val resources: TypedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.MessageView_File, R.attr.sb_message_file_style, 0)

        try {
            val inflater: LayoutInflater = LayoutInflater.from(context)
            // Passing attachToRoot true adds the inflated layout straight into this FrameLayout.
            binding = DataBindingUtil.inflate(inflater, R.layout.sb_view_poll_summary_message_component, this, true, null)
        } finally {
            resources.recycle()
        }
    }

    fun loadPollSummary(message: RoomChatMessage, prevMessage: RoomChatMessage?) {
        // Only a live poll-summary message with a non-empty objectKey and both ids present gets
        // any service calls. Any other message does nothing.
        if (message.type == ChatMessageType.POLL_SUMMARY.value && !message.deleted &&
            !message.objectKey.isNullOrEmpty() && message.clubId != null && message.roomId != null) {
            ServiceRegistry.getService(ChatListener::class.java)?.let { service ->
                val objectKey = message.objectKey ?: ""
                val clubId = message.clubId!!
                val roomId = message.roomId!!
                // Prefs returning null means the library was never initialised, and this is
                // treated as a fatal setup error rather than skipped.
                val preferences: SharedPreferences = Prefs.getPreferences()
                    ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
                // A missing primary_club key yields the empty-string default, and that is passed
                // on unchanged.
                val primaryClub = preferences.getString("primary_club", "")!!
                // The final argument 1 is passed to MessageReactionListener as given.
                service.onSubmit(objectKey, clubId, roomId, primaryClub, MessageReactionListener(this, message, 1))
            }
            // This is a second lookup of the service, so it runs even when the onSubmit branch
            // ran. If the service is absent, both calls are skipped.
            ServiceRegistry.getService(ChatListener::class.java)?.onLinkCreated(message.objectKey!!, message.clubId!!, message.roomId!!, MessageUpdateListener(this, message))
        }
    }

    fun bindPollSummary(poll: PollInfoData, message: RoomChatMessage) {
        // sender name
        binding?.creatorName?.text = message.sender

        // avatar
        val avatar: ImageView? = binding?.creatorAvatar
        if (avatar != null) {
            Glide.with(context)
                .load(message.profilePic)
                .circleCrop()
                .into(avatar)
        }

        // title
        binding?.question?.text = poll.title

        // vote count
        binding?.voteCount?.text = context.getString(R.string.x_votes, poll.responseCount.toString())

        // time
        binding?.timeText?.text = UiUtil.changeDateFormat(poll.createdAt, "yyyy-MM-dd'T'HH:mm:ss", UiUtil.formatCreatedAt(poll.createdAt))
        // The non-null assertion throws if binding has been cleared, unlike the safe calls around
        // it.
        binding!!.timeStamp.text = MessageDateFormatter.format(message.clientTimestamp)

        // options

        val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        // setMargins takes pixels, so each option gets 8 px above and below, not 8 dp.
        val marginTopAndBottom = 8
        layoutParams.setMargins(0, marginTopAndBottom, 0, marginTopAndBottom)
        // Bar width is scaled to 65% of the full screen width. On a 1080 px wide screen, maxWidth
        // is 702.
        val maxWidth = (Resources.getSystem().displayMetrics.widthPixels * 0.65).toInt()

        // Clearing old rows first keeps rebinding from stacking duplicate options.
        binding?.optionsContainer?.removeAllViews()

        // Keys are sorted as strings, so "10" comes before "2".
        val sortedOptions = poll.options?.toSortedMap(compareBy<String> { it })

        sortedOptions?.forEach { option ->
            val view = inflate(context, R.layout.item_voted_poll_option, null) as ConstraintLayout
            // Every row shares this one LayoutParams instance.
            view.layoutParams = layoutParams

            // Integer division rounds down: 1 vote of 3 gives 33, so three equal options show 99%
            // in total. A poll with zero responses shows 0% for every option and avoids dividing
            // by zero.
            val votePercent = if (poll.responseCount > 0) {
                option.value.count * 100 / poll.responseCount
            } else {
                0
            }

            val votePercentText: TextView = view.findViewById(R.id.vote_percent)
            votePercentText.text = "$votePercent%"

            val optionText: TextView = view.findViewById(R.id.option_text)
            optionText.text = option.value.text

            val optionFill: View = view.findViewById(R.id.fill_background)
            // Each bar is at least 2% wide, so an empty option still shows a sliver. At 0% with
            // maxWidth 702, the width is 2*702/100 = 14 px.
            optionFill.layoutParams.width = (Integer.max(votePercent, 2) * maxWidth / 100)

            // highlight the option the user voted for
            if (userVote?.option == option.value._id) {
                optionFill.background = ResourcesCompat.getDrawable(
                    context.resources,
                    R.drawable.background_round_corner_accent_4dp,
                    null
                )
            }

            binding?.optionsContainer?.addView(view)
        }

        // The reaction row is shown only when the message has a reactions value, even an empty
        // one.
        if (message.reactions == null) {
            binding!!.reactionList.visibility = View.GONE
        } else {
            binding!!.reactionList.visibility = View.VISIBLE
        }
    }

    override fun getBinding(): PollMessageBinding {
        return binding!!
    }

    override fun getLayout(): View {
        return binding!!.root
    }

    companion object {
        const val INITIAL_VALUE = 0
    }
}
