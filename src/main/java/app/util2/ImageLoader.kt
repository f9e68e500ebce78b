/*
 * Java callers see this as ImageLoader.loadImage. Glide center-crops the image first and then
 * rounds its corners with a 56-pixel radius.
 */
@file:JvmName("ImageLoader")

package app.util2

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

fun loadImage(imgView: ImageView, url: String?) {
    Glide.with(imgView.context)
        .load(url)
        .transform(CenterCrop(), RoundedCorners(56))
        .into(imgView)
}
