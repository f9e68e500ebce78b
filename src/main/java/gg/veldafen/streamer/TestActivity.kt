/*
 * Activity that draws one sample donation bitmap at the 1080p preset size and shows it in the
 * layout's image view.
 */
package gg.veldafen.streamer

import android.os.Bundle
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

import app.donation.DonationEffect
import app.donation.DonationRenderer

import gg.veldafen.android.R

import app.streamer.overlay.FontStyle

import app.donation2.Platform

import video.resolution.Resolution

class TestActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test)
        val resPreset = Resolution.ResolutionPreset.RESOLUTION_1080P

        val donor = DonationRenderer(this, DonationEffect(
            null,
            FontStyle.RUBIK_MEDIUM,
            "Carry minati donated $1000",
            platform = Platform.TURNIP,
        ))
        // The bitmap is built in onCreate, so it is drawn again each time the activity is
        // recreated.
        val bitmap = donor.createDonationBitmap(resPreset.screenWidth, resPreset.screenHeight)
        findViewById<ImageView>(R.id.image).setImageBitmap(bitmap)
    }
}
