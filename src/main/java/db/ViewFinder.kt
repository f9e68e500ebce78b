package db

import android.view.View
import androidx.viewbinding.ViewBindings

/** Child view lookups of the view-binding classes: the id first, then the root to search. */
object ViewFinder {
    @JvmStatic
    fun findChildViewById(id: Int, rootView: View): View? = ViewBindings.findChildViewById(rootView, id)

    @JvmStatic
    fun <T : View> findChildView(id: Int, rootView: View): T? = ViewBindings.findChildViewById(rootView, id)
}
