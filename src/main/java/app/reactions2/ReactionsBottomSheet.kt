/*
 * Bottom sheet that lists every user who reacted to a message and lets the current user remove
 * their own reaction. It reads the reaction list and message key from its arguments, binds them to
 * a ReactionUsersAdapter and shows the count. A row click runs a RemoveReactionRunnable on the UI
 * thread. That runnable edits the same list and then calls this sheet's listener, so callers set
 * listener before the sheet is used.
 */
package app.reactions2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import gg.veldafen.android.R
import gg.veldafen.chat.ui.data.UserReactionValue

class ReactionsBottomSheet : BottomSheetDialogFragment() {

    var listener: ReactionUsersAdapter.ReactionClickListener? = null
    var adapter: ReactionUsersAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set in onCreate, before the dialog is created, so that it takes effect.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.bottomsheet_view_all_reactions,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val reactionList = arguments?.getParcelableArrayList<UserReactionValue>(
            "reaction_list_extra"
        )

        val messageKey = arguments?.getString(
            "reaction_message_push_key"
        )

        // With a null or empty list nothing is bound. The recycler view gets no adapter and the
        // count text stays as inflated.
        if (reactionList != null && reactionList.size > 0) {
            adapter = ReactionUsersAdapter(
                requireContext(),
                messageKey,
                object : ReactionUsersAdapter.ReactionClickListener {
                    override fun onReactionClick(
                        userReactionValue: UserReactionValue,
                        messageKey: String?
                    ) {
                        // The runnable receives the same ArrayList the adapter displays, so
                        // removing an entry there changes what the adapter shows.
                        requireActivity().runOnUiThread(
                            RemoveReactionRunnable(
                                reactionList,
                                userReactionValue,
                                this@ReactionsBottomSheet,
                                view,
                                messageKey
                            )
                        )
                    }
                }
            )
            adapter!!.items = reactionList
            val recyclerView = view.findViewById<RecyclerView>(R.id.rv_all_reactions)
            recyclerView.layoutManager = LinearLayoutManager(requireContext())
            recyclerView.adapter = adapter
            view.findViewById<TextView>(R.id.tv_recation_count).text = reactionList.size.toString()
        }
    }
}
