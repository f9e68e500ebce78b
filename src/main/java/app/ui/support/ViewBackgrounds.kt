package app.ui.support

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat

/** Sets the drawable as the image's background and returns the next view to style (UiHelpers.kt, which also held it, stays out of the build). */
fun setBackgroundAndFindView(context: Context, drawableRes: Int, imageView: ImageView, parentView: View, viewId: Int): View? {
    imageView.background = ContextCompat.getDrawable(context, drawableRes)
    return parentView.findViewById(viewId)
}
