/*
 * Walks zap creation from Home's create button on a fresh Backend for each test. It checks the
 * creator's tabs, the sticker catalogue passed on, the gallery and shutter paths into the editor,
 * and the editor's tool list with no licence. It also covers catalogue covers by category, an
 * empty Covers tab, the Text tab's background, and web image search.
 */
package com.example.turnip_media_creator.view.activity

import android.graphics.Bitmap
import android.graphics.Color
import android.hardware.camera2.CaptureRequest
import app.creator.overlay.AddTextFragment
import appupdate.AppState
import app.creator.overlay.CameraCaptureFragment
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import gg.veldafen.stub.Backend
import host.Camera
import host.Driver
import java.io.File
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.views.GlGround
import ly.img.android.pesdk.ui.model.state.UiConfigMainMenu
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowImageReader
import org.robolectric.annotation.GraphicsMode

/** Zap creation from the launcher: Home's create button, the creator's tabs, a cover or a web image, up to the editor. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ZapCreationTest {
    private lateinit var backend: Backend
    private lateinit var fixture: CreatorFixture
    private val driver = Driver()

    @Before
    fun startBackend() {
        backend = Backend.start(0)
        System.setProperty("turnip.backend.url", backend.url())
        fixture = CreatorFixture(backend, driver)
    }

    @After
    fun stop() {
        driver.close()
        backend.stop()
    }

    @Test
    fun createOpensTheCreatorTabsAndAGalleryPhotoOpensTheEditor() {
        // An extra sticker is added, so the comparison below proves the catalogue came from this
        // backend.
        backend.store.stickers.add(arrayOf("moon", "moon night"))
        val creator = fixture.openCreator()
        val screen = driver.screen()
        assertTrue(screen, listOf("Covers", "Camera", "Text").all { screen.contains("\"$it\"") })
        // the sticker catalogue fetched on Home goes with it, for the editor's sticker tool
        assertEquals(backend.store.stickers.map { it[0] }, AppState.stickers!!.map { it.tag })

        assertTrue(driver.tap("Camera"))
        driver.settle()
        fixture.pickFromGallery()

        assertTrue(driver.views().any { it is GlGround })
        // the editor works on the creator's copy of the photo, laid on its blurred background
        val source = fixture.editor().stateHandler[LoadSettings::class].source!!
        // The source must exist and must not be the picked file itself, so the editor works on a
        // copy.
        assertTrue(source.toString(), File(source.path!!).exists() && !source.toString().endsWith("picked.png"))
    }

    @Test
    @Config(shadows = [Camera.Sensor::class, ShadowImageReader::class, Camera.Planes::class])
    fun theShutterTakesAPhotoAndTheEditorOpensOnIt() {
        val photo = File(RuntimeEnvironment.getApplication().cacheDir, "seen.jpg")
        photo.outputStream().use { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GREEN) }.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // The photo is given to the driver before the creator opens, so the capture can return it.
        driver.camera(photo)
        fixture.openCreator()
        assertTrue(driver.tap("Camera"))
        driver.settle()
        driver.allow()
        driver.settle()
        val camera = (driver.activity as MediaCreatorActivity).supportFragmentManager.fragments.filterIsInstance<CameraCaptureFragment>().single()

        // the shutter's still capture reaches the reader, the app saves the photo and opens the editor on it
        assertTrue(driver.screen(), fixture.tapAfterAWhile("camera_capture_button"))
        driver.settle(8000) { driver.activity is CustomPhotoEditorActivity }
        // The still capture request sets a JPEG orientation of 90.
        assertEquals(90, camera.captureBuilder.get(CaptureRequest.JPEG_ORIENTATION))
        // The saved file is byte for byte the photo the camera returned.
        assertTrue(camera.photoFile!!.readBytes().contentEquals(photo.readBytes()))
        assertTrue(File(fixture.editor().stateHandler[LoadSettings::class].source!!.path!!).exists())
    }

    @Test
    fun theEditorOpensWithTheCreatorsToolsButTheLicenceKeepsThemShut() {
        val creator = fixture.openCreator()
        assertTrue(driver.tap("Camera"))
        driver.settle()
        fixture.pickFromGallery()
        val editor = fixture.editor()
        val tools = editor.stateHandler[UiConfigMainMenu::class].toolList.map { it.id }
        // The list is exact and ordered, so an added, missing or reordered tool fails.
        assertEquals(listOf("imgly_tool_text", "imgly_tool_text_design", "imgly_tool_overlay", "mention",
            "imgly_tool_sticker_selection", "addFromGallery", "imgly_tool_transform", "imgly_tool_brush"), tools)

        // no licence is made: each tool that it covers stays shut when chosen, so no tool is ever entered
        val menu = editor.stateHandler[UiStateMenu::class]
        // Only tools with a licence feature are opened; the test expects each one to be refused.
        tools.filter { UiConfigMainMenu.featureOf(it) != null }.forEach { menu.openMainTool(it) }
        driver.settle()
        // The current panel is still the main menu after every open attempt.
        assertEquals(UiConfigMainMenu.MAIN_TOOL_ID, menu.currentPanelData.id)
        // (the add-text prompt is attached on the first tool entered)
        assertTrue(editor.supportFragmentManager.fragments.none { it is AddTextFragment })
    }

    @Test
    fun coversComeFromTheCatalogueByCategoryAndAPlainOneOpensTheEditorOnIt() {
        val creator = fixture.openCreator()
        val screen = driver.screen()
        assertTrue(screen, listOf("All", "Party", "Frames", "Fantasy").all { screen.contains("#category \"$it\"") })
        val covers = driver.find("text_bg_selection_rv") as RecyclerView
        // The list shows four covers for the All category.
        assertEquals(4, covers.adapter!!.itemCount)

        // Cover 0 is a plain one, so it opens the editor straight away.
        fixture.tapCover(0)

        assertEquals("party", creator.selectedAsset!!.tag)
        assertTrue(fixture.editor().stateHandler[LoadSettings::class].source != null)
    }

    @Test
    fun aCatalogueWithOnlyTextBackgroundsLeavesTheCoversTabEmptyAndSaysSo() {
        // Removes every cover whose third field is not "text".
        backend.store.covers.removeIf { it[2] != "text" }
        fixture.openCreator()
        val screen = driver.screen()
        // With no covers left, a toast is shown and no category row is built.
        assertTrue(screen, screen.contains("-- toast \"No Covers Available\"") && !screen.contains("#category \"All\""))
    }

    @Test
    fun theTextTabOffersTheTextBackgroundsAndOpensTheEditorOnOne() {
        val creator = fixture.openCreator()
        assertTrue(driver.tap("Text"))
        driver.settle()
        // The Text tab lists exactly one text background.
        assertEquals(1, (driver.find("text_bg_selection_rv") as RecyclerView).adapter!!.itemCount)

        assertTrue(fixture.tapAfterAWhile("preview_image_view"))
        driver.settle()
        assertEquals("note", creator.selectedAsset!!.tag)
        assertTrue(fixture.editor().stateHandler[LoadSettings::class].source != null)
    }

    @Test
    fun webImagesAreSearchedFromTheCameraAndAChosenOneOpensTheEditor() {
        fixture.openCreator()
        assertTrue(driver.tap("Camera"))
        driver.settle()
        driver.allow()
        driver.settle()
        assertTrue(driver.tap("image_search"))
        driver.settle()
        assertTrue(driver.type("searchTextView", "beach party"))
        driver.passTime(500)
        val images = driver.find("imagesRecyclerView") as RecyclerView
        // Waits until the first query has results, so the second query replaces something.
        driver.settle(6000) { (images.adapter?.itemCount ?: 0) > 0 }
        // a new query's results take the place of the previous query's
        assertTrue(driver.type("searchTextView", "sunset"))
        driver.passTime(500)
        driver.settle(6000)
        // Exactly 10 items after the second query shows its results replaced the first query's
        // rather than adding to them.
        assertEquals(10, images.adapter!!.itemCount)
        assertEquals(View.VISIBLE, images.visibility)

        // a chosen image is downloaded, then the editor opens on it
        assertTrue(driver.tap("imagesRecyclerView", 1))
        driver.settle(8000) { driver.activity is CustomPhotoEditorActivity }
        assertTrue(driver.screen(), driver.activity is CustomPhotoEditorActivity)
        // The editor's source is a downloaded file that exists on disk.
        assertTrue(File(fixture.editor().stateHandler[LoadSettings::class].source!!.path!!).exists())
    }
}
