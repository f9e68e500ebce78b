package app.ui.observers

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.binding.ListScreenBinding

// The names LiveDataObserverDispatcher 25 uses for the recommendation screen's views: once the
// profiles arrive the loading box and loader go, the footer and list show and the title is set.
val ListScreenBinding.skipContainer: View get() = topBar
val ListScreenBinding.backIv: View get() = backIcon
val ListScreenBinding.searchBar: View get() = content
val ListScreenBinding.rvAddUserFriend: RecyclerView get() = recyclerView
val ListScreenBinding.followTv: AppCompatTextView get() = tertiaryText
