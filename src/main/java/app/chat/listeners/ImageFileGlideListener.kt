package app.chat.listeners

import android.graphics.drawable.Drawable
import android.util.Log
import com.bumptech.glide.load.engine.GlideException
import gg.veldafen.chat.ui.widgets.OtherImageFileMessageView
import i4.g_2
import android.view.View

class ImageFileGlideListener(private val view: OtherImageFileMessageView): g_2<Drawable> {
    override fun a(e: GlideException?): Boolean {
        // Only the message is logged; the view is left unchanged.
        Log.d("Error", "${e?.message}")
        return true
    }

    override fun d(resource: Drawable?): Boolean {
        view.binding!!.apply {
            // INVISIBLE rather than GONE, so the progress view keeps its layout space.
            sentImageView.visibility = View.VISIBLE
            loadingProgress.visibility = View.INVISIBLE
            sentImageView.setImageDrawable(resource)
        }
        return false
    }
}
