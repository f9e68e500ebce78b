/*
 * Builds the overlay's views on the first getView call and returns the same container on every
 * later call. The container holds a height-capped DonationProgressView, which wraps a two-column
 * subscriber grid, with an inflated empty-state view on top. Before building, it posts the view
 * model's items list to its live data. After building, it observes that live data with a
 * DispatchingObserver tied to this overlay and the given lifecycle owner. The panel starts hidden
 * and the empty state starts visible.
 */
package subscribers

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import observers.DispatchingObserver
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import gg.veldafen.android.R
import view.host.ViewProvider
import widget.DonationProgressView

class SubscribersOverlay(
    private val hostView: FrameLayout,
    private val lifecycleOwner: LifecycleOwner,
    private val subscriberViewModel: SubscribersViewModel
) : ViewProvider {
    private var container: FrameLayout? = null
    var recyclerView: RecyclerView? = null
    var panel: DonationProgressView? = null
    var emptyStateView: View? = null
    // The names the subscribers-list case (DispatchingObserver, default kind) uses.
    val subscribersView: View? get() = panel
    val panelView: View? get() = emptyStateView

    /**
     * Lazy build: the whole block is skipped once the container exists, so the observer is
     * registered only once per overlay.
     */
    override fun getView(): View {
            if (container == null) {
                // Publish the current list to the live data
                subscriberViewModel.itemsLiveData.postValue(subscriberViewModel.items)

                container = FrameLayout(hostView.context).apply {
                    // A newly created FrameLayout has no layout params yet, so this falls through
                    // to match-parent in both directions.
                    layoutParams = layoutParams ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                }
                panel = DonationProgressView(hostView.context).apply {
                    layoutParams =
                        ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    setup()
                    // Caps the panel at 180 dp converted to pixels. At a density of 2.0 that is
                    // 360 px.
                    maxHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180f, context.resources.displayMetrics).toInt()
                }
                recyclerView = RecyclerView(hostView.context).apply {
                    layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT)
                        .apply { setMargins(0, 80, 0, 0) }
                    // A new RecyclerView has no adapter, so this setup runs every time the block
                    // is reached.
                    if (adapter == null) {
                        layoutManager = GridLayoutManager(context, 2).apply {
                            stackFromEnd = false
                            // With reverseLayout in a two-column grid, rows fill from the bottom:
                            // items 0 and 1 sit on the lowest row.
                            reverseLayout = true
                        }
                        itemAnimator = null
                        adapter = SubscribersAdapter(context)
                        isNestedScrollingEnabled = true
                    }
                }
                // Inflating with a null parent drops the root's layout attributes, so the
                // container gives it default params on add.
                emptyStateView = LayoutInflater.from(hostView.context).inflate(R.layout.overlay_chat_controllers_view, null)
                // emptyStateView is a mutable nullable property, so it cannot be smart-cast, and
                // the null check is done inside apply instead.
                emptyStateView.apply {
                    if (this != null) {
                        findViewById<ImageView>(R.id.ivEmptyState).setImageResource(R.drawable.ic_subscribers_emptystate)
                        findViewById<TextView>(R.id.tvEmptyState).apply {
                            text = context.getString(R.string.no_subscribers_emptystate)
                        }

                        visibility = View.VISIBLE
                        findViewById<RelativeLayout>(R.id.emptyState).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvTitle).text = resources.getString(R.string.subscribers)

                    }
                }

                panel!!.visibility = View.GONE
                panel!!.addView(recyclerView)
                container!!.addView(panel)
                // FrameLayout draws later children on top, so the empty state is drawn over the
                // panel where they overlap.
                container!!.addView(emptyStateView)
                // Observed once the list exists: a value already held is delivered at once.
                subscriberViewModel.itemsLiveData.observe(lifecycleOwner, DispatchingObserver(this, 29))
            }

            // The block above always sets the container when it is null, so this non-null
            // assertion cannot fail.
            return container!!
        }
}
