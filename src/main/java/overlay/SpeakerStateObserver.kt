package overlay

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import android.view.View
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.example.turnip_audio.data.SpeakerData
import gg.veldafen.android.R

/**
 * Observer that applies either volume updates or speaker data changes to an [OverlayController],
 * depending on [type].
 */
class SpeakerStateObserver(
    val target: OverlayController,
    val type: Int,
) : Observer<Any?> {

    private companion object {
        const val TYPE_VOLUME = 0
    }

    override fun onChanged(value: Any?) {
        when (type) {
            // Type 0 expects an Int; any other type expects SpeakerData or null, and a mismatched
            // value fails the cast.
            TYPE_VOLUME -> handleVolumeChanged(value as Int)
            else -> handleSpeakerChanged(value as SpeakerData?)
        }
    }

    private fun handleVolumeChanged(volume: Int) {
        // Store the latest volume on the target
        target.bufferSize = volume
        // Notify the listener, if any
        target.listener?.onVolume(volume)
    }

    private fun handleSpeakerChanged(speaker: SpeakerData?) {
        if (speaker == null) {
            target.resetBubbleLogo()
        } else {
            // Update logo image transparency based on volume level
            val volumeThreshold = 20
            // Below volume 20 the logo and name are dimmed to 0.7 alpha; 20 and up shows them
            // fully opaque.
            if (speaker.volume < volumeThreshold) {
                target.logoImage?.setAlpha(0.7f)
                target.statusText?.setAlpha(0.7f)
            } else {
                target.logoImage?.setAlpha(1f)
                target.statusText?.setAlpha(1f)
            }
            // Update status text
            if (!speaker.name.isNullOrEmpty()) {
                val statusTextView = target.statusText
                // Skips setText when the name already matches.
                if (statusTextView?.text != speaker.name) {
                    statusTextView?.text = speaker.name
                }
                target.infoView?.visibility = View.VISIBLE
            } else {
                target.infoView?.visibility = View.GONE
            }
            // Load thumbnail if changed (comparison prevents unnecessary reloads)
            val logoImage = target.logoImage
            // The tag holds the last displayPic requested. An empty displayPic resets the logo
            // without updating the tag. A null displayPic against an untouched null tag does
            // nothing.
            if (logoImage != null && logoImage.tag != speaker.displayPic) {
                if (speaker.displayPic.isNullOrEmpty()) {
                    target.resetBubbleLogo()
                } else {
                    // The bubble logo request and the picture request apply the same CenterCrop and
                    // RoundedCorners(48) pair.
                    val context = target.context
                    Glide.with(context)
                        .load(speaker.displayPic)
                        .thumbnail(
                            Glide.with(context)
                                .load(R.drawable.turnip_bubble_logo)
                                .transform(CenterCrop(), RoundedCorners(48))
                        )
                        .transform(CenterCrop(), RoundedCorners(48))
                        .into(logoImage)
                    logoImage.tag = speaker.displayPic
                }
            }
            // Show the member count
            val subtitle: String = speaker.memberCount.toString()
            // The member count is shown whenever speaker data is present, regardless of name or
            // picture.
            target.subtitleText?.text = subtitle
        }
    }

}
