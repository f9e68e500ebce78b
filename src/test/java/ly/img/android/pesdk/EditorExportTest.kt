/*
 * One test builds a small red photo in the cache and opens PhotoEditorActivity on it through the
 * result contract, with output set to a temporary file. It checks that the image loaded and a GL
 * view is on screen, taps Save, then polls the main looper until the activity finishes. The result
 * intent, read back through the same contract, must report a finished export whose file is a new
 * image of the photo's size.
 */
package ly.img.android.pesdk

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import java.io.File
import ly.img.android.pesdk.backend.model.EditorSDKResult
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.backend.model.state.PhotoEditorSaveSettings
import ly.img.android.pesdk.backend.views.GlGround
import ly.img.android.pesdk.ui.activity.PhotoEditorActivity
import ly.img.android.pesdk.ui.activity.PhotoEditorActivityResultContract
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The editor opens on a photo and its save button exports it: the result Uri goes back to the caller. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EditorExportTest {
    private val app = RuntimeEnvironment.getApplication()
    private val contract = PhotoEditorActivityResultContract()

    /**
     * The 40 × 30 size lets the exported bitmap's size be checked against it; the photo is written
     * as lossless PNG and returned as a file Uri.
     */
    private fun photo(): Uri {
        val file = File(app.cacheDir, "photo.png")
        val bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(file)
    }

    /**
     * Flattens a view tree depth-first, each view before its children, so a search sees every
     * nested view.
     */
    private fun views(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

    @Test
    fun savingExportsThePhotoAndReturnsItsUri() {
        val source = photo()
        val settings = PhotoEditorSettingsList(true)
        settings.getSettingsModel(LoadSettings::class.java).source = source
        // Sends the export to a temporary file, so the result Uri points somewhere other than the
        // source.
        settings.getSettingsModel(PhotoEditorSaveSettings::class.java).setOutputToTemp()
        // setup runs the activity from create through resume, and the contract's intent carries
        // the settings to it.
        val controller = Robolectric.buildActivity(PhotoEditorActivity::class.java, contract.createIntent(app, settings)).setup()
        val editor = controller.get()
        // Runs queued main-thread work so loading is done before the load state is read.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(LoadState.SourceType.IMAGE, editor.stateHandler[LoadState::class].sourceType)
        assertTrue(views(editor.window.decorView).any { it is GlGround && it.isShown })

        // The save button is found by its text; the test fails if nothing could be tapped.
        assertTrue(host.Driver().tap("Save"))
        val end = SystemClock.uptimeMillis() + 10_000
        // Each round drains the main looper and sleeps 20 ms, until the activity is finishing or
        // the limit passes.
        while (!editor.isFinishing && SystemClock.uptimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }

        assertTrue(editor.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(editor).resultCode)
        val result: EditorSDKResult = contract.parseResult(shadowOf(editor).resultCode, shadowOf(editor).resultIntent)
        assertEquals(EditorSDKResult.Status.EXPORT_DONE, result.status)
        assertEquals(source, result.sourceUri)
        // The result Uri is read as a plain file path and decoded straight from disk.
        val exported = File(result.resultUri!!.path!!).inputStream().use { BitmapFactory.decodeStream(it) }
        assertNotNull(exported)
        assertEquals(40, exported.width)
        assertEquals(30, exported.height)
        // Source and result differ, so the export wrote a new file rather than handing back the
        // input.
        assertNotEquals(source, result.resultUri)
    }
}
