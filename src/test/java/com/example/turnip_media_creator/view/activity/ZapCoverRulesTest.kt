package com.example.turnip_media_creator.view.activity

import gg.veldafen.stub.Backend
import host.Driver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
        backend.store.covers.add(arrayOf("squad", "Party", "plain", "1"))
        val creator = fixture.openCreator()
        fixture.tapCover(3)
        val editor = fixture.editor()
        assertTrue(driver.tap("Save"))
        driver.settle()
        fixture.returnResult(editor, creator)
        driver.settle()

        assertFalse(creator.isFinishing)
        assertTrue(driver.screen(), driver.find("Tag a friend") != null)
        assertTrue(backend.store.zaps.isEmpty())
    }

    @Test
    fun aCoverThatNeedsAPhotoTurnsToTheCamera() {
        val creator = fixture.openCreator()
        fixture.tapCover(1)

        assertEquals(1, creator.binding.viewPager.currentItem)
        assertEquals("frame", creator.pendingAsset!!.first.tag)
        assertTrue(driver.screen().contains("#camera_capture_button"))
    }
}
