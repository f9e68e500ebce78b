package kotlinx.android.synthetic.main.bottomsheet_create_new_club.view

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import gg.veldafen.android.R

// The views of bottomsheet_create_new_club.xml that the sheet's code reads, looked up under a view.
val View.room_icon_options_rv: RecyclerView get() = findViewById(R.id.room_icon_options_rv)
val View.create_bt: LinearLayout get() = findViewById(R.id.create_bt)
