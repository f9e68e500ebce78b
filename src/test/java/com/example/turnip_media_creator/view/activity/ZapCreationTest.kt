package com.example.turnip_media_creator.view.activity

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import gg.veldafen.stub.Backend
import host.Driver
import java.io.File
import java.time.Duration
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.views.GlGround
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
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
        val creator = fixture.openCreator()
        val screen = driver.screen()
        assertTrue(screen, listOf("Covers", "Camera", "Text").all { screen.contains("\"$it\"") })

        assertTrue(driver.tap("Camera"))
        driver.settle()
        assertTrue(fixture.tapAfterAWhile("gallery_icon"))
        driver.settle()
        fixture.pickFromGallery(creator)

        assertTrue(driver.views().any { it is GlGround })
        // the editor works on the creator's copy of the photo, laid on its blurred background
        val source = fixture.editor().stateHandler[LoadSettings::class].source!!
        assertTrue(source.toString(), File(source.path!!).exists() && !source.toString().endsWith("picked.png"))
    }

    @Test
    fun coversComeFromTheCatalogueByCategoryAndAPlainOneOpensTheEditorOnIt() {
        val creator = fixture.openCreator()
        val screen = driver.screen()
        assertTrue(screen, listOf("All", "Party", "Frames", "Fantasy").all { screen.contains("#category \"$it\"") })
        val covers = driver.find("text_bg_selection_rv") as RecyclerView
        assertEquals(3, covers.adapter!!.itemCount)

        fixture.tapCover(0)

        assertEquals("party", creator.selectedAsset!!.tag)
        assertTrue(fixture.editor().stateHandler[LoadSettings::class].source != null)
    }

    @Test
    fun theTextTabOffersTheTextBackgroundsAndOpensTheEditorOnOne() {
        val creator = fixture.openCreator()
        assertTrue(driver.tap("Text"))
        driver.settle()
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
        assertTrue(driver.tap("image_search"))
        driver.settle()
        assertTrue(driver.type("searchTextView", "sunset"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        val images = driver.find("imagesRecyclerView") as RecyclerView
        driver.settle(6000) { (images.adapter?.itemCount ?: 0) > 0 }
        assertEquals(10, images.adapter!!.itemCount)
        assertEquals(View.VISIBLE, images.visibility)

        // a chosen image is downloaded, then the editor opens on it
        images.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        driver.settle(8000) { driver.activity is CustomPhotoEditorActivity }
        assertTrue(File(fixture.editor().stateHandler[LoadSettings::class].source!!.path!!).exists())
    }
}
