/*
 * Glide target that blurs each loaded bitmap with ImageUtil and shows the result in the fragment's
 * toolbar background through a second Glide request.
 */
package app.ui.handlers

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.dravaro.ui.zap.college.CollegePageFragment
import com.dravaro.util.ImageUtil

class CollegeBlurredImageTarget(private val fragment: CollegePageFragment) :
    CustomTarget<Bitmap>() {
    override fun onLoadCleared(placeholder: Drawable?) {
    }

    override fun onResourceReady(
        resource: Bitmap,
        transition: Transition<in Bitmap>?
    ) {
        val blurred = ImageUtil.blurBitmap(fragment.requireContext(), resource)
        // Needs the fragment attached and its binding set; otherwise requireContext or the !!
        // throws.
        Glide.with(fragment.requireContext()).load(blurred).into(fragment.binding!!.toolbarBackground)
    }
}
