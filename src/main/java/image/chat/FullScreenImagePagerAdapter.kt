/*
 * Supplies the pages for the full-screen image pager. Each page is inflated from a layout, and its
 * filling is posted to the main thread as an ActionRunnable built from the view, the position and
 * this adapter. The page count follows images, which is set after construction together with
 * clubId and roomId.
 */
package image.chat

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.PagerAdapter
import app.factory.ActionRunnable
import gg.veldafen.android.R
import gg.veldafen.realtime.firebaseDatabase.data.ImageChatMessageData

class FullScreenImagePagerAdapter : PagerAdapter {

    private var inflater: LayoutInflater? = null
    var images: List<ImageChatMessageData>? = null
    var clubId: String? = null
    var roomId: String? = null
    var currentView: View? = null

    /**
     * The images parameter is not stored, so the count stays 0 until the images property is
     * assigned.
     */
    constructor(context: Context, images: List<ImageChatMessageData>) {
        this.inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater?
    }

    /**
     * Pages must have a ConstraintLayout root; any other root makes this cast throw
     * ClassCastException.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as ConstraintLayout)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Holds the most recently created page, which need not be the visible one, because the
        // pager creates neighbouring pages ahead of time.
        currentView = inflater!!.inflate(R.layout.layout_fullscreen_image, container, false)
        currentView?.let {
            try {
                // Posting defers the work until after the view is added to the container.
                Handler(Looper.getMainLooper()).post(ActionRunnable(it, position, 1, this))
            } catch (e: Exception) {

            }
        }
        container.addView(currentView)
        return currentView!!
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == (`object` as ConstraintLayout)
    }

    override fun getCount(): Int {
        // A null list yields zero pages.
        return images?.size?:0
    }
}
