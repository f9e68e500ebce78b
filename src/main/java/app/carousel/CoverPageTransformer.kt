/*
 * Gives ViewPager pages a cover-flow look by setting each page's elevation, scale and horizontal
 * shift from its position offset, logging every call. Scaling and shifting each apply only when
 * their factor is non-zero, and the blur factor only adds to the shift when the translatable
 * factor is set.
 */
package app.carousel

import android.util.Log
import android.view.View

import androidx.viewpager.widget.ViewPager

import kotlin.math.abs

class CoverPageTransformer(val scaleFactor: Float, val translatableFactor: Float, val backgroundImageBlurFactor: Float) : ViewPager.PageTransformer {

    override fun transformPage(page: View, position: Float) {

        Log.d("CoverTransformer", "position:" + position)
        if (position <= 0.5f) {
            page.elevation = 10F
        } else {
            page.elevation = -10F * position
        }

        if(scaleFactor != 0F) {
            val scale = 1 - abs(scaleFactor * position)
            // Scale shrinks with distance and is clamped to 0.3–1, e.g. factor 0.5 at position -1
            // gives 0.5.
            val scaleFinal = Math.min(1.0F, Math.max(0.3F, scale))
            page.scaleX = scaleFinal
            page.scaleY = scaleFinal
        }

        if(translatableFactor != 0F) {
            var translate = translatableFactor * position
            if(backgroundImageBlurFactor != 0F) {
                val backgroundTranslate = abs(backgroundImageBlurFactor * position)
                // This extra shift is clamped to 0–50 and pushes the page away from the centre on
                // whichever side it sits.
                val backgroundTranslateF = Math.min(50F, Math.max(0F, backgroundTranslate))
                translate += if(position > 0F) {
                    backgroundTranslateF
                } else {
                    -backgroundTranslateF
                }
            }
            page.translationX = translate
        }

    }

}
