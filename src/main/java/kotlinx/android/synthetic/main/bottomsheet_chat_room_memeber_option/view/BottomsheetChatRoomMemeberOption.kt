package kotlinx.android.synthetic.main.bottomsheet_chat_room_memeber_option.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import gg.veldafen.android.R

// The views of the layout that its sheet's code reads, looked up under a view.
val View.user_name: TextView get() = findViewById(R.id.user_name)
val View.user_image: ImageView get() = findViewById(R.id.user_image)
val View.ban_container: View get() = findViewById(R.id.ban_container)
val View.block_container: View get() = findViewById(R.id.block_container)
val View.club_role_container: View get() = findViewById(R.id.club_role_container)
val View.remove_container: View get() = findViewById(R.id.remove_container)
val View.report_container: View get() = findViewById(R.id.report_container)
