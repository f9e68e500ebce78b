package kotlinx.android.synthetic.main.bottomsheet_confirmation_fragment.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import gg.veldafen.android.R

// The views of the layout that its sheet's code reads, looked up under a view.
val View.userRegisteredStatetitle: TextView get() = findViewById(R.id.userRegisteredStatetitle)
val View.description: TextView get() = findViewById(R.id.description)
val View.positive_tv: TextView get() = findViewById(R.id.positive_tv)
val View.negative_tv: TextView get() = findViewById(R.id.negative_tv)
