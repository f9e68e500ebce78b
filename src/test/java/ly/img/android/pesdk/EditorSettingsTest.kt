/*
 * Checks under Robolectric how a photo editor settings list sets up export and hands itself to the
 * editor. JUnit makes a new instance of the class for each test, so every test works on the one
 * PhotoEditorSaveSettings model of a fresh list. The tests move the output between gallery, a
 * caller's Uri and a temp file, then read back its type, folder, name pattern and Uri. Other tests
 * cover the export format and JPEG quality, the clamping of watermark values, and the result
 * contract: it packs the list into an intent and turns a missing result into a system cancel.
 */
package ly.img.android.pesdk

import android.app.Activity
import android.net.Uri
import android.os.Environment
import ly.img.android.Product
import ly.img.android.pesdk.backend.model.EditorSDKResult
import ly.img.android.pesdk.backend.model.constant.ExportFormat
import ly.img.android.pesdk.backend.model.constant.ImageExportFormat
import ly.img.android.pesdk.backend.model.constant.OutputType
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.PhotoEditorSaveSettings
import ly.img.android.pesdk.backend.model.state.SaveSettings
import ly.img.android.pesdk.backend.model.state.WatermarkSettings
import ly.img.android.pesdk.ui.activity.ImgLyIntent
import ly.img.android.pesdk.ui.activity.PhotoEditorActivity
import ly.img.android.pesdk.ui.activity.PhotoEditorActivityResultContract
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The editor's settings: where and how the export is written, and how they reach the editor. */
@RunWith(RobolectricTestRunner::class)
class EditorSettingsTest {
    /**
     * The save model below comes from this same list, so the contract test carries whatever was
     * set on it.
     */
    private val settings = PhotoEditorSettingsList(true)
    private val save = settings.getSettingsModel(PhotoEditorSaveSettings::class.java)

    @Test
    fun galleryOutputNamesTheFileByProductAndDropsAUri() {
        // A Uri is set first to show that switching to the gallery clears it.
        save.setOutputToUri(Uri.parse("content://x/1"))
        save.setOutputToGallery(Environment.DIRECTORY_PICTURES)
        assertEquals(OutputType.GALLERY_URI, save.outputType)
        assertEquals(Environment.DIRECTORY_PICTURES, save.outputFolder)
        // The name is a date pattern in angle brackets with the img_ prefix here and vid_ for the
        // video list below, so the prefix follows the list that owns the model.
        assertEquals("img_<yyyy_MM_dd_HH_mm_ss>", save.outputName)
        assertNull(save.outputUri)
        val video = VideoEditorSettingsList(false).getSettingsModel(PhotoEditorSaveSettings::class.java)
        // Called without a folder, unlike the photo case above.
        video.setOutputToGallery()
        assertEquals("vid_<yyyy_MM_dd_HH_mm_ss>", video.outputName)
    }

    @Test
    fun uriAndTempOutput() {
        val uri = Uri.parse("content://x/2")
        save.setOutputToUri(uri)
        assertEquals(OutputType.USER_URI, save.outputType)
        assertSame(uri, save.outputUri)
        // Temp output clears the Uri set just before, as the gallery switch does.
        save.setOutputToTemp()
        assertEquals(OutputType.TEMP, save.outputType)
        assertNull(save.outputUri)
    }

    @Test
    fun fileNamePatternsBecomeTheDate() {
        // Only the year is compared, so the expectation holds at any hour; a run across New Year's
        // midnight could still read two different years.
        val year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR)
        assertEquals("img_$year", SaveSettings.convertFileName("img_<yyyy>"))
        // A name with no angle-bracket pattern comes back unchanged.
        assertEquals("plain", SaveSettings.convertFileName("plain"))
    }

    @Test
    fun exportFormatAndQuality() {
        save.setExportFormat(ImageExportFormat.PNG)
        // The image format PNG maps to the general ExportFormat value IMAGE_PNG.
        assertEquals(ExportFormat.IMAGE_PNG, save.exportFormat)
        assertEquals(80, save.jpegQuality)
        // Setting the format alone does not make the model report non-defaults, and the JPEG
        // quality stays at its default of 80.
        assertTrue(!save.hasNonDefaults())
    }

    @Test
    fun watermarkInsetAndSizeAreClamped() {
        val watermark = settings.getSettingsModel(WatermarkSettings::class.java)
        // Inset 0.7 is above its bound of 0.5 and size 1.5 is above its bound of 1, so each is
        // stored at its bound; a negative size is raised to 0.
        watermark.inset = 0.7f
        watermark.size = 1.5f
        assertEquals(0.5f, watermark.inset)
        assertEquals(1f, watermark.size)
        watermark.size = -0.1f
        assertEquals(0f, watermark.size)
    }

    @Test
    fun contractCarriesTheSettingsToTheEditor() {
        val source = Uri.parse("file:///photo.png")
        settings.getSettingsModel(LoadSettings::class.java).source = source
        // The contract writes the list into the intent built against the Robolectric application;
        // ImgLyIntent reads it back, so the LoadSettings source must survive that round trip.
        val intent = PhotoEditorActivityResultContract().createIntent(RuntimeEnvironment.getApplication(), settings)
        assertEquals(PhotoEditorActivity::class.java.name, intent.component!!.className)
        val carried = ImgLyIntent.create(intent).internal_getSettingsList()
        assertEquals(source, carried.getSettingsModel(LoadSettings::class.java).source)
        assertEquals(Product.PESDK, carried.getProduct())
    }

    @Test
    fun noResultIntentMeansCanceledBySystem() {
        // A canceled result with a null intent has no settings to read, so the status is
        // CANCELED_BY_SYSTEM and the product is still filled in.
        val result = PhotoEditorActivityResultContract().parseResult(Activity.RESULT_CANCELED, null)
        assertEquals(EditorSDKResult.Status.CANCELED_BY_SYSTEM, result.status)
        assertEquals(Product.PESDK, result.product)
    }
}
