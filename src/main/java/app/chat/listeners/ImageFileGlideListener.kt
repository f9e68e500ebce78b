/*
 * Glide callback for the full-size sent image: on success it reveals the image view, hides the
 * loading indicator and shows the drawable.
 */
package app.chat.listeners

import android.graphics.drawable.Drawable
import android.util.Log
import com.bumptech.glide.load.engine.GlideException
import app.chat.databinding.SentImageMessageBindingBase
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import android.view.View

class ImageFileGlideListener(private val view: DefaultBindingFrameLayout): RequestListener<Drawable> {
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
        Log.d("Error", "${e?.message}")
        // Returning true tells Glide the failure is handled, so the target's own failure handling
        // is not run.
        return true
    }

    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
        (view.getBinding() as SentImageMessageBindingBase).apply {
            sentImageView.visibility = View.VISIBLE
            loadingProgress.visibility = View.INVISIBLE
            sentImageView.setImageDrawable(resource)
        }
        // Returning false lets Glide also deliver the drawable to the target as usual.
        return false
    }
}
