/*
 * Checks what two catalogue covers require before a zap goes out. Cover 3 must tag a friend:
 * saving without one keeps the creator open, shows "Tag a friend", and posts nothing, and OK
 * reopens the editor on the same source. Cover 1 needs a photo: it moves to the Camera tab and
 * waits as pendingAsset, and a gallery photo then opens the editor with that cover as an overlay.
 */
package com.example.turnip_media_creator.view.activity

import gg.veldafen.stub.Backend
import host.Driver
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.OverlaySettings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** What a chosen cover asks before a zap can be made with it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ZapCoverRulesTest {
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
    fun aCoverThatMustTagAFriendIsNotPostedWithoutOne() {
        val creator = fixture.openCreator()
        fixture.tapCover(3)
        val editor = fixture.editor()
        assertTrue(driver.tap("Save"))
        driver.settle()
        driver.settle()

        // The creator is not finishing, so the refused save left the creator in place.
        assertFalse(creator.isFinishing)
        assertTrue(driver.screen(), driver.find("Tag a friend") != null)
        assertTrue(backend.store.zaps.isEmpty())

        // its OK reopens the editor on the same picture, so that a friend can be tagged there
        val source = editor.stateHandler[LoadSettings::class].source
        assertTrue(driver.tap("OK"))
        driver.settle()
        // OK makes a new editor instance, and its source must equal the captured one.
        assertNotSame(editor, fixture.editor())
        assertEquals(source, fixture.editor().stateHandler[LoadSettings::class].source)
    }

    @Test
    fun aCoverThatNeedsAPhotoTurnsToTheCameraThenLiesOverThePhoto() {
        val creator = fixture.openCreator()
        fixture.tapCover(1)

        // Page 1 is the Camera tab; the photo cover switches to it instead of opening the editor.
        assertEquals(1, creator.binding.viewPager.currentItem)
        assertEquals("frame", creator.pendingAsset!!.first.tag)
        assertTrue(driver.screen().contains("#camera_capture_button"))

        // a photo from the gallery then opens the editor with the cover laid over it, fully opaque
        fixture.pickFromGallery()
        val overlay = fixture.editor().stateHandler[OverlaySettings::class]
        assertEquals("frame", overlay.overlayAsset.id)
        // The intensity must be exactly 1, with a zero tolerance, meaning fully opaque.
        assertEquals(1f, overlay.intensity, 0f)
    }
}
