/*
 * Builds the donation overlay lazily on the first getView and returns the cached root on later
 * calls. The first call also registers an ObserverDispatch on the view model's message LiveData
 * and posts the current messages to it. The root FrameLayout holds a DonationProgressView that
 * wraps a RecyclerView using DonationAdapter, with an empty-state view drawn over it. The panel
 * starts hidden and the empty state visible until the observer swaps them.
 */
package app.donation2

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import app.chatroom.ObserverDispatch
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import widget.DonationProgressView
import gg.veldafen.android.R
import view.host.ViewProvider

class DonationOverlay(private val hostView: FrameLayout, private val lifecycleOwner: LifecycleOwner, private val viewModel: DonationViewModel) : ViewProvider {
    /**
     * Null until the first getView; it marks whether the views have been built.
     */
    private var rootLayout: FrameLayout? = null
    private var chatContainer: DonationProgressView? = null
    var recyclerView: RecyclerView? = null
    private var emptyStateView: View? = null

    /** The list panel and the empty state, as ObserverDispatch kind 24 toggles them. */
    val listContainer: DonationProgressView? get() = chatContainer
    val contentView: View? get() = emptyStateView

    override fun getView(): View {
        // Registration sits inside this check so repeated getView calls never add duplicate
        // observers.
        if (rootLayout == null) {
            viewModel.chatMessagesState.observe(lifecycleOwner, ObserverDispatch(this, 24))

            // postValue dispatches on a later main-thread pass, so when getView runs on the main
            // thread the observer sees the views built below.
            viewModel.chatMessagesState.postValue(viewModel.chatMessages)

            rootLayout = FrameLayout(hostView.context).apply {
                // A newly constructed FrameLayout has no layout params, so the match-parent
                // fallback is what gets set.
                layoutParams = this.layoutParams ?: ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )

                chatContainer = DonationProgressView(hostView.context).apply {
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT)

                    setup()

                    // Converts 180 dp to pixels; at a density of 2.0 this gives 360.
                    val defaultHeight = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        180F,
                        context.resources.displayMetrics
                    ).toInt()
                    maxHeight = defaultHeight

                    recyclerView = RecyclerView(hostView.context).apply {
                        layoutParams = RecyclerView.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        ).apply {
                            // These margins are raw pixels, so the 80 px top gap changes in size
                            // across screen densities.
                            setMargins(0, 80, 0, 0)
                        }

                        // A new RecyclerView has no adapter, so this setup runs once per build.
                        if (adapter == null) {
                            val mLayoutManager = LinearLayoutManager(context)
                            mLayoutManager.stackFromEnd = false
                            // With reverseLayout, position 0 sits at the bottom and later items
                            // stack upward.
                            mLayoutManager.reverseLayout = true
                            layoutManager = mLayoutManager
                            // Without an item animator, refilling the list does not animate
                            // changes.
                            itemAnimator = null
                            adapter = DonationAdapter(context)
                            setNestedScrollingEnabled(true)
                        }
                    }

                    // Inflated without a parent, so the layout's root params are dropped and the
                    // FrameLayout's default match-parent params apply when it is added.
                    emptyStateView =
                            LayoutInflater.from(hostView.context).inflate(R.layout.overlay_chat_controllers_view, null)

                    emptyStateView?.apply {
                        findViewById<ImageView>(R.id.ivEmptyState).setImageResource(R.drawable.ic_donations_emptystate)
                        findViewById<TextView>(R.id.tvEmptyState).apply {
                            text = context.getString(R.string.no_donations_emptystate)
                        }
                        visibility = View.VISIBLE
                        findViewById<RelativeLayout>(R.id.emptyState).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvTitle).text = resources.getString(R.string.donations)
                    }

                    // The list panel starts hidden while the empty state shows.
                    visibility = View.GONE
                    addView(recyclerView)
                }

                addView(chatContainer)
                // Added after the panel, so the empty state draws above it in the FrameLayout.
                addView(emptyStateView)
            }
        }
        // Non-null here because the block above assigns it on the first call.
        return rootLayout!!
    }
}
