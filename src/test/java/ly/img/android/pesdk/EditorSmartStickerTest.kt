/*
 * Starts a real PhotoEditorActivity under Robolectric from an intent made by the result contract,
 * then builds a weekday smart sticker against that activity. It checks the sticker's text and its
 * pixel size. The font asset is added to the settings list before the intent is built, because the
 * activity sees only what the list carries.
 */
package ly.img.android.pesdk

import android.graphics.Color
import android.graphics.Typeface
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.roundToInt
import ly.img.android.pesdk.backend.model.config.FontAsset
import ly.img.android.pesdk.backend.model.state.AssetConfig
import ly.img.android.pesdk.backend.sticker_smart.SmartWeekdaySticker
import ly.img.android.pesdk.ui.activity.PhotoEditorActivity
import ly.img.android.pesdk.ui.activity.PhotoEditorActivityResultContract
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A smart sticker in the editor lays out today's weekday in its font, boxed by its padding. */
@RunWith(RobolectricTestRunner::class)
class EditorSmartStickerTest {
    @Test
    fun weekdayStickerShowsTodayWithPadding() {
        val settings = PhotoEditorSettingsList(false)
        // Typeface.DEFAULT backs the asset, so text layout needs no font file.
        settings.getSettingsModel(AssetConfig::class.java).addAsset(FontAsset("imgly_font_open_sans_bold", Typeface.DEFAULT))
        val intent = PhotoEditorActivityResultContract().createIntent(RuntimeEnvironment.getApplication(), settings)
        // setup() takes the activity through create, start and resume before get() returns it.
        val editor = Robolectric.buildActivity(PhotoEditorActivity::class.java, intent).setup().get()

        val sticker = SmartWeekdaySticker(editor, Color.BLACK)

        // The expected text is today's full weekday name in the default locale; a run across
        // midnight could see two different days.
        assertEquals(SimpleDateFormat("EEEE", Locale.getDefault()).format(Date()), sticker.text)
        // Each side is the text bound plus the padding twice, rounded to whole pixels: bounds
        // 120.4 wide with padding 10 give 140.4, so 140.
        assertEquals((sticker.textBounds.width() + 2 * sticker.padding).roundToInt(), sticker.size.width)
        assertEquals((sticker.textBounds.height() + 2 * sticker.padding).roundToInt(), sticker.size.height)
    }
}
