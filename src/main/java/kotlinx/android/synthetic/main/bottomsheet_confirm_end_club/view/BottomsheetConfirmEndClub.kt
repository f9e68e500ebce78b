package kotlinx.android.synthetic.main.bottomsheet_confirm_end_club.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import gg.veldafen.android.R

// The views of the layout that its sheet's code reads, looked up under a view.
val View.end_room_rules: View get() = findViewById(R.id.end_room_rules)
val View.end_room_rules_chat: View get() = findViewById(R.id.end_room_rules_chat)
val View.leave_cancel: View get() = findViewById(R.id.leave_cancel)
val View.leave_confirm: View get() = findViewById(R.id.leave_confirm)
