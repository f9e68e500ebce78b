/*
 * Shows a long-duration custom toast announcing that a named donor donated a sticker, with the
 * sticker image loaded from its URL. show() inflates the toast layout, fills its text and image
 * views, and then hands the layout to a toast pinned to the bottom of the screen.
 */
package app.room.details

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import gg.veldafen.android.R
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

class DonationToastPresenter(private val context: Context, private val donorName: String, private val stickerUrl: String){
    fun show() {
        val layout = LayoutInflater.from(context).inflate(R.layout.donation_custom_toast_message_view, null) as ConstraintLayout
        val text = layout.findViewById<TextView>(R.id.donationToastTv)
        text.text = "$donorName donated a sticker"
        val image = layout.findViewById<ImageView>(R.id.donationToastIv)
        // Glide loads the image asynchronously, so the toast can appear before the image arrives.
        // The image is center-cropped and then given rounded corners with a radius of 88 pixels.
        Glide.with(context)
            .load(stickerUrl)
            .transform(CenterCrop(), RoundedCorners(88))
            .into(image)

        with(Toast(context)) {
            duration = Toast.LENGTH_LONG
            setGravity(Gravity.BOTTOM or Gravity.FILL_HORIZONTAL, 0, 300)
            view = layout
            show()
        }

    }
}
