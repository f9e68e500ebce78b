package app.ui.support

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat

/** Sets the drawable as the image's background and returns the next view to style (UiHelpers.kt, which also held it, stays out of the build). */
fun setBackgroundAndFindView(context: Context, drawableRes: Int, imageView: ImageView, parentView: View, viewId: Int): View? {
    imageView.background = ContextCompat.getDrawable(context, drawableRes)
    return parentView.findViewById(viewId)
}

/** Inflates the layout as UiHelpers.kt's inflateLayout did (app.bottomsheet.ValueListAdapter rows); [desc] is unused. */
fun inflateLayout(context: Context, layoutRes: Int, parent: ViewGroup?, attachToRoot: Boolean, desc: String): View =
    LayoutInflater.from(context).inflate(layoutRes, parent, attachToRoot)
