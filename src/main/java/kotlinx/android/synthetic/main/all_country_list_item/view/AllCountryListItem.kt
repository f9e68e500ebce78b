package kotlinx.android.synthetic.main.all_country_list_item.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import gg.veldafen.android.R

// The views of all_country_list_item.xml that the row's code reads, looked up in the row view.
val View.country_name: TextView get() = findViewById(R.id.country_name)
val View.country_code_tv: TextView get() = findViewById(R.id.country_code_tv)
val View.country_flag: ImageView get() = findViewById(R.id.country_flag)
val View.selected_country_tick_mark: View get() = findViewById(R.id.selected_country_tick_mark)
