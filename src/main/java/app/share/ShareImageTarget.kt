/*
 * A Glide target that, once a bitmap has loaded, passes it through ImageUtil.blurBitmap and loads
 * the result into the background view. It stores the loaded bitmap on the ShareLinkSheet fragment
 * as sharedImage and the blurred one as cachedBitmap. It then picks a layout from the fragment's
 * shareData.shareType. For ZAPS, AI_ZAP and PROFILE, it hides sharedImageDummy, shows exactly one
 * of the three share views, hides the other two and fills the shown one. A null or unlisted type
 * changes nothing past the background.
 */
package app.share

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible

import app.zap.ZapType

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.RequestBuilder
import com.dravaro.util.ImageUtil

import gg.veldafen.android.R

class ShareImageTarget(val fragment: ShareLinkSheet) : CustomTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        val bitmap = resource
        val blurredBitmap = ImageUtil.blurBitmap(fragment.requireContext(), bitmap)
        val requestManager = Glide.with(fragment.requireContext())
        val c = requestManager.load(blurredBitmap)
        c.into(fragment.findCachedViewById(R.id.background) as ImageView)
        // Both bitmaps are stored before the branch below, because the branches read them back
        // from fragment.sharedImage and fragment.cachedBitmap rather than from the locals.
        fragment.sharedImage = bitmap
        fragment.cachedBitmap = blurredBitmap
        // A null shareData yields a null type, which, like any unlisted type, falls to the empty
        // else branch.
        when (fragment.shareData?.shareType) {
            ZapType.ZAPS -> {
                val gif = fragment.findCachedViewById(R.id.sharedImageDummy) as ImageView
                gif.visibility = View.INVISIBLE
                fragment.findCachedViewById(R.id.aiZapShareView).isVisible = false
                fragment.findCachedViewById(R.id.profileShareView).isVisible = false
                fragment.findCachedViewById(R.id.defaultZapShareView).isVisible = true

                val imgView =
                    fragment.findCachedViewById(R.id.imageOriginalZap) as ImageView
                imgView.setImageBitmap(fragment.sharedImage)
                val metaData = fragment.zapMetaData
                // Without zapMetaData, the user image, name, university text, count and reactions
                // keep whatever the layout already holds.
                if (metaData != null) {
                    val profileImage = Glide.with(fragment.requireContext()).load(metaData.userImage)
                        .circleCrop()
                    profileImage.into(fragment.findCachedViewById(R.id.userImage) as ImageView)
                    (fragment.findCachedViewById(R.id.name) as TextView).text =
                        metaData.userName
                    (fragment.findCachedViewById(R.id.date) as TextView).text =
                        metaData.userUniversity
                    // A null count counts as 0. For example, a count of 3 fills zapping_this_text
                    // with 3 and puts the active zap icon on the left, while 0 or null hides the
                    // view.
                    if ((metaData.briraRioCount ?: 0) > 0) {
                        (fragment.findCachedViewById(R.id.briraRioCount) as TextView).text =
                            fragment.resources.getString(
                                R.string.zapping_this_text,
                                metaData.briraRioCount
                            )
                        (fragment.findCachedViewById(R.id.briraRioCount) as TextView).setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.ic_zap_icon_active,
                            0,
                            0,
                            0
                        )
                    } else {
                        (fragment.findCachedViewById(R.id.briraRioCount) as TextView).isVisible =
                            false
                    }
                    // Index 0 fills reaction1 and index 1 fills reaction2, each made visible and
                    // loaded circle-cropped. Indices above 1 match no branch and are skipped, and
                    // a null list draws nothing.
                    metaData.topTwoReactionsUrl?.withIndex()?.forEach { (i, url) ->
                        when (i) {
                            0 -> {
                                (fragment.findCachedViewById(R.id.reaction1) as ImageView).isVisible = true
                                (Glide.with(fragment.requireContext()).load(
                                    url
                                ).circleCrop()).into(
                                    fragment.findCachedViewById(R.id.reaction1) as ImageView
                                )
                            }

                            1 -> {
                                (fragment.findCachedViewById(R.id.reaction2) as ImageView).isVisible = true
                                (Glide.with(fragment.requireContext()).load(
                                    url
                                ).circleCrop()).into(
                                    fragment.findCachedViewById(R.id.reaction2) as ImageView
                                )
                            }
                        }
                    }
                }
                // This builds the container's background, and a null or empty color string falls
                // back to black.
                fragment.shareData?.let {
                    val view: View = fragment.findCachedViewById(R.id.containerLayout) as ConstraintLayout
                    val backgroundBottomColor = it.backgroundBottomColor
                    val bottomColor = if (!backgroundBottomColor.isNullOrEmpty()) {
                        Color.parseColor(backgroundBottomColor)
                    } else {
                        Color.parseColor("#000000")
                    }
                    val backgroundTopColor = it.backgroundTopColor
                    val topColor = if (!backgroundTopColor.isNullOrEmpty()) {
                        Color.parseColor(backgroundTopColor)
                    } else {
                        Color.parseColor("#000000")
                    }
                    // Rounded rectangle with a vertical linear gradient
                    val drawable = GradientDrawable()
                    drawable.shape = GradientDrawable.RECTANGLE
                    // The eight values are x/y radius pairs for the four corners, so every corner
                    // gets a 40px radius.
                    drawable.cornerRadii = floatArrayOf(40f, 40f, 40f, 40f, 40f, 40f, 40f, 40f)
                    drawable.gradientType = GradientDrawable.LINEAR_GRADIENT
                    drawable.orientation = GradientDrawable.Orientation.TOP_BOTTOM
                    // The five stops are spaced evenly, so the top color blends into the bottom
                    // color over the first quarter of the height, and the remaining three quarters
                    // are solid bottom color.
                    drawable.colors = intArrayOf(topColor, bottomColor, bottomColor, bottomColor, bottomColor)
                    view.background = drawable
                }
            }

            // AI_ZAP shows the loaded bitmap in sharedImageAI over a rounded-corner copy of the
            // blurred bitmap.
            ZapType.AI_ZAP -> {
                (fragment.findCachedViewById(R.id.sharedImageDummy) as ImageView)
                    .visibility = View.INVISIBLE
                fragment.findCachedViewById(R.id.aiZapShareView).isVisible = true
                fragment.findCachedViewById(R.id.profileShareView).isVisible = false
                fragment.findCachedViewById(R.id.defaultZapShareView).isVisible = false
                (fragment.findCachedViewById(R.id.sharedImageAI) as ImageView)
                    .setImageBitmap(fragment.sharedImage)
                val imageView =
                    fragment.findCachedViewById(R.id.sharedImageAIBackground) as ImageView
                // A null cachedBitmap makes the let return null, so the background image is set to
                // null.
                imageView.setImageBitmap(
                    fragment.cachedBitmap?.let {
                        // Copy of the bitmap clipped to rounded corners
                        val output = Bitmap.createBitmap(it.width, it.height, Bitmap.Config.ARGB_8888)
                        val canvas = Canvas(output)
                        val paint = Paint()
                        val rect = Rect(0, 0, it.width, it.height)
                        val rectF = RectF(rect)
                        val radius = 5f
                        paint.isAntiAlias = true
                        // The canvas starts fully transparent, and the opaque round rect with a
                        // 5px radius acts as a mask. With SRC_IN, the bitmap's pixels survive only
                        // where that mask has alpha, so the corners stay transparent; the mask's
                        // gray color does not reach the output.
                        canvas.drawARGB(0, 0, 0, 0)
                        paint.color = 0xFF424242.toInt()
                        canvas.drawRoundRect(rectF, radius, radius, paint)
                        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
                        canvas.drawBitmap(it, rect, rect, paint)
                        output
                    }
                )
            }

            // PROFILE shows only profileShareView, with the loaded bitmap in sharedImage.
            ZapType.PROFILE -> {
                (fragment.findCachedViewById(R.id.sharedImageDummy) as ImageView)
                    .visibility = View.INVISIBLE
                fragment.findCachedViewById(R.id.aiZapShareView).isVisible = false
                fragment.findCachedViewById(R.id.profileShareView).isVisible = true
                fragment.findCachedViewById(R.id.defaultZapShareView).isVisible = false
                val imgView =
                    fragment.findCachedViewById(R.id.sharedImage) as ImageView
                imgView.setImageBitmap(fragment.sharedImage)
            }

            else -> {}
        }
    }

    /**
     * Views that already received the bitmaps are left as they are when Glide clears this target.
     */
    override fun onLoadCleared(placeholder: Drawable?) {

    }
}
