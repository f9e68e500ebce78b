package follow

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import app.feed.ItemActionListener
import app.inappnotifications.ClickRouter
import app.onboarding.FollowRecommendationViewModel
import gg.veldafen.android.R
import gg.veldafen.android.ui.onBoarding.followrecommendation.adapter.data.FollowUserData
import gg.veldafen.android.ui.onBoarding.followrecommendation.adapter.data.RecommendedUserBaseData
import gg.veldafen.android.ui.onBoarding.followrecommendation.adapter.data.ShowMoreUserData
import viewholders.BaseFollowViewHolder
import viewholders.FollowUserViewHolder
import viewholders.ShowMoreViewHolder

/**
 * Holds RecommendedUserBaseData entries. In CONTRACTED state every position from ITEM_LIMIT on
 * gets the accumulated "show more" layout.
 */
class FollowUserAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Internal variable to maintain state of the List View. Possible values are EXPANDED,CONTRACTED
     */
    var viewState = ListState.CONTRACTED

    /**
     * Possible enums for the item type. SINGLE being the default view type.
     */
    internal enum class ItemViewType(val value: Int) {
        SINGLE(0),
        ACCUMULATED(1)
    }

    /**
     * Possible enums for the state of list. EXPANDED being the state where adapter shows completed list of data,
     * and CONTRACTED shows only the limited list with first  N  items and last view as accumulated item.
     */
    enum class ListState {
        EXPANDED,
        CONTRACTED
    }

    var recommendedUsers : ItemActionListener<RecommendedUserBaseData>? = null

    var followUsers : ItemActionListener<FollowUserData>? = null


    /**
     * Typed Any, but onBindViewHolder casts each entry to RecommendedUserBaseData. Only such
     * entries may be added.
     */
    val items = ArrayList<Any>()
    // The names LiveDataObserverDispatcher 25 uses for the list and its state.
    val users: ArrayList<Any> get() = items
    var listState: ListState get() = viewState; set(value) { viewState = value }


    /**
     * Get the number of items in the list: a row for each (a shorter list than MAX_DISPLAY_COUNT is not padded,
     * as there is no item to bind to the padding).
     */
    override fun getItemCount(): Int = items.size



    /**
     * Decide the view type of item by checking its position and state of the list.
     */
    override fun getItemViewType(position: Int): Int {
        // Every position at or past ITEM_LIMIT is ACCUMULATED, not just the last one. E.g.
        // ITEM_LIMIT 3 over 5 rows gives types 0,0,0,1,1.
        return if (viewState == ListState.CONTRACTED) {
            if (position < FollowRecommendationViewModel.ITEM_LIMIT) {
                ItemViewType.SINGLE.value
            } else {
                ItemViewType.ACCUMULATED.value
            }
        } else if (viewState == ListState.EXPANDED) {
            ItemViewType.SINGLE.value
        } else {
            // ListState has only two values, so this branch is never taken. An if used as an
            // expression still needs an else.
            ItemViewType.SINGLE.value
        }
    }

    /**
     * Bind the layout with its model.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Holds because onCreateViewHolder always returns a BaseFollowViewHolder subtype.
        val viewHolder = holder as BaseFollowViewHolder
        val item = items[position] as RecommendedUserBaseData

        // Binding needs the holder kind and item kind to agree. On a mismatch the row keeps
        // whatever it showed before.
        if(viewHolder is FollowUserViewHolder  && item is FollowUserData){
            viewHolder.bind(item)
        }

        if(viewHolder is ShowMoreViewHolder && item is ShowMoreUserData){
            viewHolder.bind(item)
        }

    }


    /**
     * Create layout for the given view Type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val viewHolder : BaseFollowViewHolder

        if (viewType == ItemViewType.SINGLE.value) {
            val binding =
                    DataBindingUtil.inflate<ViewDataBinding>(inflater, R.layout.follow_user_list_view_item, parent, false)
            viewHolder = FollowUserViewHolder(binding)

        } else if (viewType == ItemViewType.ACCUMULATED.value) {
            val binding =
                    DataBindingUtil.inflate<ViewDataBinding>(inflater, R.layout.show_more_user_list_view_item, parent, false)
            viewHolder = ShowMoreViewHolder(binding)

        } else {
            val binding =
                    DataBindingUtil.inflate<ViewDataBinding>(inflater, R.layout.follow_user_list_view_item, parent, false)
            viewHolder = FollowUserViewHolder(binding)
        }

        // Only View entries of the holder's views map get a listener. Each gets a ClickRouter with
        // its own map key and this adapter.
        viewHolder.views.forEach{
            if(it.value is View) {
                val view = it.value as View
                view.setOnClickListener(ClickRouter(6, viewHolder, it.key, this))
            }
        }
        return viewHolder
    }

}
