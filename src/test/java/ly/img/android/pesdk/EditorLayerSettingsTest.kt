/*
 * Each test reads one settings model from a fresh PhotoEditorSettingsList, or calls the overlay
 * layer's placement helper directly, and checks the values against worked numbers.
 */
package ly.img.android.pesdk

import ly.img.android.pesdk.backend.brush.models.Brush
import ly.img.android.pesdk.backend.layer.OverlayGlLayer
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.model.state.BrushSettings
import ly.img.android.pesdk.backend.model.state.OverlaySettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The cover (overlay) and brush settings of the editor, and how a cover is placed over the photo. */
@RunWith(RobolectricTestRunner::class)
class EditorLayerSettingsTest {
    private val settings = PhotoEditorSettingsList(true)

    @Test
    fun overlayIntensityIsClamped() {
        val overlay = settings.getSettingsModel(OverlaySettings::class.java)
        // Starts at 0.5 and is held between 0 and 1: 1.4 reads back as 1, and -0.2 as 0.
        assertEquals(0.5f, overlay.intensity)
        overlay.intensity = 1.4f
        assertEquals(1f, overlay.intensity)
        overlay.intensity = -0.2f
        assertEquals(0f, overlay.intensity)
    }

    @Test
    fun brushCountsAsChangedOnlyOnceSomethingIsPainted() {
        val brush = settings.getSettingsModel(BrushSettings::class.java)
        // No colour has been set yet, so brushColor reports the default.
        assertFalse(brush.hasBrushColor())
        assertEquals(BrushSettings.DEFAULT_COLOR, brush.brushColor)
        brush.brushSize = 0.2f
        brush.brushColor = 0x11223344
        assertTrue(brush.hasBrushColor())
        assertEquals(Brush(0.2f, 0.5f, 0x11223344), brush.brush)
        // Setting size and colour alone does not count as a change; only a finished paint chunk
        // with a point in it does.
        assertFalse(brush.hasNonDefaults())
        brush.painting.startPaintChunk(brush.brush)
        brush.painting.addPoint(floatArrayOf(0.1f, 0.2f))
        assertTrue(brush.painting.finalizePaintChunk())
        assertTrue(brush.hasNonDefaults())
    }

    @Test
    fun coverFillsTheCropFromItsTopLeftCorner() {
        // The crop is 400 × 400 at (10, 20) and the 1000 × 500 texture is 2:1. The texture scales
        // to the crop's 400 height, giving an 800 width, and stays at the crop's top-left, so its
        // right edge is 10 + 800 = 810, past the crop's right side.
        val rect = OverlayGlLayer.obtainTextureDestinationRect(MultiRect.obtain(10f, 20f, 410f, 420f), 1000, 500)
        assertEquals(MultiRect.obtain(10f, 20f, 810f, 420f), rect)
    }
}
