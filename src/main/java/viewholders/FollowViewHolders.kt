package viewholders

import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import app.binding.FollowUserBindingBase
import gg.veldafen.android.ui.onBoarding.followrecommendation.adapter.data.FollowUserData
import gg.veldafen.android.ui.onBoarding.followrecommendation.adapter.data.ShowMoreUserData

/**
 * A row of the follow-recommendations list. views maps an action name to the view whose tap
 * performs it; the adapter gives each such view its click listener.
 */
abstract class BaseFollowViewHolder(binding: ViewDataBinding) : RecyclerView.ViewHolder(binding.root) {
    enum class Action(val value: String) {
        FOLLOW("follow"),
        SHOW_MORE("show_more")
    }

    val views = LinkedHashMap<String, Any>()
}

/** One recommended profile; tapping the row or its toggle selects it for following. */
class FollowUserViewHolder(private val binding: ViewDataBinding) : BaseFollowViewHolder(binding) {
    init {
        views[Action.FOLLOW.value] = (binding as? FollowUserBindingBase)?.followToggle ?: binding.root
    }

    fun bind(item: FollowUserData) {
        // 7 is the data-binding variable id of the row's user.
        binding.setVariable(7, item)
        (binding as? FollowUserBindingBase)?.followToggle?.isChecked = item.isSelected
        binding.executePendingBindings()
    }
}

/** The row that folds the remaining profiles; tapping it shows them. */
class ShowMoreViewHolder(private val binding: ViewDataBinding) : BaseFollowViewHolder(binding) {
    init {
        views[Action.SHOW_MORE.value] = binding.root
    }

    fun bind(item: ShowMoreUserData) {
        binding.setVariable(7, item)
        binding.executePendingBindings()
    }
}
