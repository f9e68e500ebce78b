package kotlinx.android.synthetic.main.item_search_result.view

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import gg.veldafen.android.R

// The views of item_search_result.xml that SearchImageAdapter reads, looked up in the row view.
val View.resultImage: ImageView get() = findViewById(R.id.resultImage)
val View.progress: ProgressBar get() = findViewById(R.id.progress)
