package app.util2

import android.widget.ImageView
import com.bumptech.glide.Glide
import imaging.CropTransform
import imaging.RoundedCornersTransform

/**
 * A null url is passed straight to Glide. Cropping runs before the 56 corner rounding.
 */
fun loadImage(imgView: ImageView, url: String?) {
    Glide.with(imgView.context)
        .load(url)
        .transform(CropTransform(), RoundedCornersTransform(56))
        .into(imgView)
}
