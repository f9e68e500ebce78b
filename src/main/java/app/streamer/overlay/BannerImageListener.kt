package app.streamer.overlay

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import app.registry.ServiceRegistry
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import reporting.ErrorReporter

/**
 * Watches the custom banner load into the info bar: a failed load is reported; Glide sets the
 * image itself (both callbacks return false).
 */
class BannerImageListener(
    private val context: Context,
    private val url: Uri,
    private val infoBar: View
) : RequestListener<Drawable> {
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
        ServiceRegistry.getService(ErrorReporter::class.java)?.report(e ?: Exception("Banner load failed: $url"))
        return false
    }

    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
        infoBar.visibility = View.VISIBLE
        return false
    }
}
