/*
 * A bottom sheet that lists every reaction to one zap, taken from the fragment arguments
 * "reaction_list_extra" and "reaction_zap_id". When the list is missing or empty, no adapter is
 * built and the RecyclerView stays empty. Otherwise the adapter's reaction clicks post an
 * EventDispatchTask to the UI thread, and profile clicks are forwarded to the listener property.
 * cache is cleared each time the view is destroyed.
 */
package app.zapreactions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.transport.scheduling.EventDispatchTask
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dravaro.network.data.zap.UsersZapReaction
import gg.veldafen.android.R

class ZapReactionsBottomSheet : BottomSheetDialogFragment() {

    /**
     * The host assigns this. While it is null, profile clicks are dropped.
     */
    var listener : ZapReactionAdapter.ReactionListener? = null
    var adapter : ZapReactionAdapter? = null
    private val cache : MutableMap<Any, Any> = mutableMapOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run here, before the dialog is created, to take effect.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.bottomsheet_view_all_zap_reactions, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        cache.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val reactionList : ArrayList<UsersZapReaction>? = arguments?.getParcelableArrayList("reaction_list_extra")
        val reactionZapId : String? = arguments?.getString("reaction_zap_id")

        // An empty or missing list leaves adapter null.
        if (reactionList != null && reactionList.size > 0) {

            adapter = ZapReactionAdapter(requireContext(), reactionZapId, object : ZapReactionAdapter.ReactionListener {

                override fun onReactionClick(userZapReaction: UsersZapReaction, reactionZapId: String?) {
                    // The task receives the very list object the adapter shows (set below), so any
                    // change it makes alters the adapter's data. runOnUiThread runs it at once
                    // when already on the UI thread.
                    requireActivity().runOnUiThread(EventDispatchTask(reactionList, userZapReaction, this@ZapReactionsBottomSheet, reactionZapId, 1))
                }

                // onReactionRemoved is not overridden, so it falls back to onReactionClick.
                override fun onProfileClick(profileId: String) {
                    listener?.onProfileClick(profileId)
                }


            })

            // items is set before the RecyclerView gets the adapter, which satisfies the lateinit
            // rule.
            adapter?.apply { items = reactionList }
            view.findViewById<RecyclerView>(R.id.rv_all_reactions).apply {
                layoutManager = LinearLayoutManager(requireContext())
                // The qualified this is needed because, inside apply, adapter means the
                // RecyclerView's own property.
                adapter = this@ZapReactionsBottomSheet.adapter
            }

        }

    }

}
