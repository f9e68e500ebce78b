package kotlinx.android.synthetic.main.leaderboard_list_item_view.view

import android.view.View
import android.widget.ImageView
import gg.veldafen.android.R

// The view of leaderboard_list_item_view.xml that the leaderboard row reads.
val View.leadboardIv: ImageView get() = findViewById(R.id.leadboardIv)
