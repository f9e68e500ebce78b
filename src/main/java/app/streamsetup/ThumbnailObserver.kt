/*
 * Drives the thumbnail preview of the game description fragment. With kind 0, a picked image URL
 * marks a thumbnail as present, shows the preview and loads the image with Glide. Any other kind
 * follows an upload's StatefulResult. Loading shows the progress bar, hides the image and sets the
 * uploading texts. Success reloads the image from the upload URL. Failed only hides the progress
 * bar.
 */
package app.streamsetup

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.signature.ObjectKey
import gg.veldafen.android.R
import gg.veldafen.streamer.network.remote.Failed
import gg.veldafen.streamer.network.remote.Loading
import gg.veldafen.streamer.network.remote.StatefulResult
import gg.veldafen.streamer.network.remote.Success
import gg.veldafen.streamer.ui.elveRel.gameStreamDescription.StreamerSetupGameDescriptionFragment

class ThumbnailObserver(
    val fragment: StreamerSetupGameDescriptionFragment,
    val kind: Int
) : Observer<Any?> {

    override fun onChanged(obj: Any?) {
        when (kind) {
            0 -> {
                val imageUrl = obj as String?
                if (imageUrl != null) {
                    (fragment.findCachedViewById(R.id.thumbnailImageProgressBar) as ProgressBar).visibility = View.VISIBLE
                    fragment.sharedViewModel.hasThumbnail = true
                    fragment.showThumbnailPreview()
                    fragment.sharedViewModel.thumbnailUrl = imageUrl
                    // Disk caching is off and the signature is the current time in milliseconds.
                    // Together these make every load skip cached copies, so a new image at the
                    // same URL is fetched again.
                    Glide.with(fragment.requireContext())
                        .load(imageUrl)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .signature(ObjectKey(System.currentTimeMillis()))
                        .listener(DrawableLoadListener(fragment))
                        .into(fragment.findCachedViewById(R.id.ivThumbnail) as ImageView)
                }
            }

            else -> {
                // A null result, or any subtype other than the three handled here, matches no
                // branch and changes nothing.
                when (val result = obj as StatefulResult<*>?) {
                    is Success<*> -> {
                        // Success acts only when hasThumbnail was set earlier, for example by
                        // branch 0.
                        if (fragment.sharedViewModel.hasThumbnail) {
                            (fragment.findCachedViewById(R.id.thumbnailImageProgressBar) as ProgressBar).visibility = View.VISIBLE

                            // Splitting on "?" drops any query, so "a.jpg?x=1" loads as "a.jpg". A
                            // null uploadUrl passes null to Glide.
                            Glide.with(fragment.requireContext())
                                .load(fragment.descriptionViewModel.uploadUrl?.split("?")?.get(0))
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .signature(ObjectKey(System.currentTimeMillis()))
                                .listener(FallbackDrawableListener(fragment))
                                .into(fragment.findCachedViewById(R.id.ivThumbnail) as ImageView)
                            (fragment.findCachedViewById(R.id.ivThumbnail) as ImageView).visibility = View.VISIBLE

                            // The stored thumbnailUrl keeps the full uploadUrl, including its
                            // query, unlike the URL loaded above.
                            fragment.sharedViewModel.thumbnailUrl = fragment.descriptionViewModel.uploadUrl
                            fragment.showThumbnailPreview()
                        }
                    }
                    is Loading -> {
                        (fragment.findCachedViewById(R.id.thumbnailImageProgressBar) as ProgressBar).visibility = View.VISIBLE
                        (fragment.findCachedViewById(R.id.ivThumbnail) as ImageView).visibility = View.GONE
                        (fragment.findCachedViewById(R.id.addThumbnailtitle) as TextView).text = fragment.resources.getString(
                            R.string.thumbnail_preview)
                        (fragment.findCachedViewById(R.id.addThumbnailSubTitle) as TextView).text = fragment.resources.getString(
                            R.string.thumbnail_uploading_label)
                    }
                    is Failed -> {
                        (fragment.findCachedViewById(R.id.thumbnailImageProgressBar) as ProgressBar).visibility = View.GONE
                    }
                }
            }
        }
    }
}
