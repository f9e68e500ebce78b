/*
 * Loads an image model's url into an ImageView with Glide. The placeholder drawable is chosen by
 * imageType, and the transition uses a crossfade factory built with 300.
 */
package imageloading

import android.widget.ImageView
import com.bumptech.glide.Glide
import glidecrossfade.CrossFadeFactory
import glideoptions.GlideRequestOptions
import glidetransition.ImageTransitionOptions
import gg.veldafen.android.R
import imagemodel.ImageModel

class GlideImageLoader : ImageLoader {

    override fun load(image: ImageModel, imageView: ImageView,imageType: ImageType) {
        // The same drawable goes to both l and g. FOLDER selects the folder placeholder, and every
        // other type selects the image placeholder.
        val requestBuilder = Glide.with(imageView.context)
            .load(image.url)
            .apply(
                GlideRequestOptions()
                    .l(
                        if (imageType == ImageType.FOLDER) R.drawable.ef_folder_placeholder
                        else R.drawable.ef_image_placeholder
                    ).g(
                        if (imageType == ImageType.FOLDER) R.drawable.ef_folder_placeholder
                        else R.drawable.ef_image_placeholder
                    )
            ).transition(ImageTransitionOptions().also { it.transitionFactory = CrossFadeFactory(300) })

        // into binds the request to imageView, so a later load into the same view replaces this
        // one.
        requestBuilder.into(imageView)
    }


}
