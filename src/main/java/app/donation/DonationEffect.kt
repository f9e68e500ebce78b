/*
 * Holds what a donation overlay shows and where, and shortens its text to at most 28 characters
 * for drawing.
 */
package app.donation

import android.graphics.Color
import android.net.Uri
import app.donation2.Platform
import app.streamer.overlay.FontStyle
import kotlin.math.max

data class DonationEffect(
    val imageResource: Uri?,
    val font: FontStyle,
    val text: String,
    val textSize: Float = 10f,
    val textColor: Int = Color.WHITE,
    val x: Float = 20f,
    val y: Float = 100f,
    val platform: Platform,
) {
    /**
     * Shortens the donor name first, then hard-cuts: "Christopher just donated 500 coins" is 34
     * long, so 6 + 3 = 9 characters come off the 11-character name, giving "Ch... just donated 500
     * coins" at exactly 28. The name keeps at least one character, and any remaining excess is cut
     * to 25 characters plus "...".
     */
    fun getTruncatedText(): String {
        var truncatedText = text
        var extraCharacters = text.length - 28
        if (text.length > 28) {
            val pattern = """
                (.*) just donated .*
                """.trimIndent()
            val matches = pattern.toRegex().find(text)
            matches?.let {
                val name = matches.groupValues[1]
                extraCharacters += 3
                val truncatedName = name.substring(0, max(name.length - extraCharacters, 1))
                truncatedText = text.replace(name, "$truncatedName...")
            }
        }
        extraCharacters = truncatedText.length - 28
        if (truncatedText.length > 28) {
            val limit = truncatedText.length - (extraCharacters + 3)
            truncatedText = truncatedText.substring(0, limit) + "..."
        }
        return truncatedText
    }
}
