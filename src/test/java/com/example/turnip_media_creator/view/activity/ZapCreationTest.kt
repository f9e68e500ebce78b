package com.example.turnip_media_creator.view.activity

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.media.Image
import android.os.Looper
import android.util.Size
import android.view.TextureView
import app.creator.overlay.AddTextFragment
import appupdate.AppState
import app.creator.overlay.CameraCaptureFragment
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import gg.veldafen.stub.Backend
import host.Driver
import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.ByteBuffer
import java.time.Duration
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.views.GlGround
import ly.img.android.pesdk.ui.model.state.UiConfigMainMenu
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowImageReader
import org.robolectric.shadows.StreamConfigurationMapBuilder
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
        backend.store.stickers.add(arrayOf("moon", "moon night"))
        val creator = fixture.openCreator()
        val screen = driver.screen()
        assertTrue(screen, listOf("Covers", "Camera", "Text").all { screen.contains("\"$it\"") })
        // the sticker catalogue fetched on Home goes with it, for the editor's sticker tool
        assertEquals(backend.store.stickers.map { it[0] }, AppState.stickers!!.map { it.tag })

        assertTrue(driver.tap("Camera"))
        driver.settle()
        fixture.pickFromGallery(creator)

        assertTrue(driver.views().any { it is GlGround })
        // the editor works on the creator's copy of the photo, laid on its blurred background
        val source = fixture.editor().stateHandler[LoadSettings::class].source!!
        assertTrue(source.toString(), File(source.path!!).exists() && !source.toString().endsWith("picked.png"))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    @Config(shadows = [JpegPlanes::class])
    fun theShutterTakesAPhotoAndTheEditorOpensOnIt() {
        // the device's part: a back camera (Robolectric's), and the permissions the user grants
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        val back = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK)
        shadowOf(back).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder().addOutputSize(Size(640, 480)).addOutputSize(Size(1280, 960)).build())
        shadowOf(app.getSystemService(CameraManager::class.java)).addCamera("0", back)
        fixture.openCreator()
        assertTrue(driver.tap("Camera"))
        driver.settle()
        // the system's part: the preview's surface becomes available
        val texture = driver.find("textureView") as TextureView
        texture.setSurfaceTexture(SurfaceTexture(false))
        texture.surfaceTextureListener!!.onSurfaceTextureAvailable(texture.surfaceTexture!!, 480, 640)
        driver.settle()

        assertTrue(fixture.tapAfterAWhile("camera_capture_button"))
        driver.settle()
        // the shutter sends a still JPEG capture, from the back camera, to the reader that saves it for the editor
        val camera = (driver.activity as MediaCreatorActivity).supportFragmentManager.fragments.filterIsInstance<CameraCaptureFragment>().single()
        assertEquals(ImageFormat.JPEG, camera.imageReader!!.imageFormat)
        assertTrue(camera.captureBuilder.build().targets.contains(camera.imageReader!!.surface))
        assertNotNull(camera.captureSession)
        assertEquals(90, camera.captureBuilder.get(CaptureRequest.JPEG_ORIENTATION))
        assertEquals("new_zap.jpg", camera.photoFile!!.name)

        // the sensor's part: a still frame reaches the reader (Robolectric's reader holds RGBA frames only, so its image is
        // handed the JPEG file), and the app saves it and opens the editor on it
        val photo = ByteArrayOutputStream().also {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GREEN) }.compress(Bitmap.CompressFormat.JPEG, 90, it)
        }.toByteArray()
        JpegPlanes.photo = photo
        camera.imageReader!!.surface.run { unlockCanvasAndPost(lockCanvas(null)) }
        driver.settle(8000) { driver.activity is CustomPhotoEditorActivity }
        assertTrue(camera.photoFile!!.readBytes().contentEquals(photo))
        assertTrue(File(fixture.editor().stateHandler[LoadSettings::class].source!!.path!!).exists())
    }

    /** The camera's sensor: an image that a reader takes from its frames holds, in one plane, the JPEG file it was given. */
    @Implements(className = "android.media.ImageReader\$SurfaceImage")
    class JpegPlanes : ShadowImageReader.ShadowSurfaceImage() {
        @Implementation
        protected fun getPlanes(): Array<Image.Plane> = arrayOf(object : Image.Plane() {
            private val buffer = ByteBuffer.wrap(photo)
            override fun getRowStride() = 0
            override fun getPixelStride() = 0
            override fun getBuffer(): ByteBuffer = buffer
        })

        companion object {
            var photo = ByteArray(0)
        }
    }

    @Test
    fun theEditorOpensWithTheCreatorsToolsButTheLicenceKeepsThemShut() {
        val creator = fixture.openCreator()
        assertTrue(driver.tap("Camera"))
        driver.settle()
        fixture.pickFromGallery(creator)
        val editor = fixture.editor()
        val tools = editor.stateHandler[UiConfigMainMenu::class].toolList.map { it.id }
        assertEquals(listOf("imgly_tool_text", "imgly_tool_text_design", "imgly_tool_overlay", "mention",
            "imgly_tool_sticker_selection", "addFromGallery", "imgly_tool_transform", "imgly_tool_brush"), tools)

        // no licence is made: each tool that it covers stays shut when chosen, so no tool is ever entered
        val menu = editor.stateHandler[UiStateMenu::class]
        tools.filter { UiConfigMainMenu.featureOf(it) != null }.forEach { menu.openMainTool(it) }
        driver.settle()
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
