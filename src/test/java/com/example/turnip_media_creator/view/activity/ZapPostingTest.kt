/*
 * Drives the creator flow against a stub backend: it opens the creator, taps Camera, picks a
 * gallery photo and then saves in the editor. Each test gets a fresh backend and fixture in setup,
 * and teardown closes the driver before stopping the backend. The success test checks the result
 * codes of the editor and then the creator, the zap and upload the store recorded, the title of
 * the foreground notification, and the posted banner. The failure test sets the store to refuse
 * uploads before Save and expects the failed view.
 */
package com.example.turnip_media_creator.view.activity

import android.app.Activity
import android.app.Notification
import com.example.turnip_media_creator.data.ZapImageInfo
import gg.veldafen.stub.Backend
import host.Driver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** Posting from the editor: the export goes back to the creator, then to Home's feed, which uploads and posts it and shows its progress. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ZapPostingTest {
    private lateinit var backend: Backend
    private lateinit var fixture: CreatorFixture
    /**
     * Created with the test instance, so the fixture built in setup and both tests drive this same
     * host.
     */
    private val driver = Driver()

    @Before
    fun startBackend() {
        backend = Backend.start(0)
        // Set before the fixture opens any screen, so the address of this run's backend is in
        // place from the first request.
        System.setProperty("turnip.backend.url", backend.url())
        fixture = CreatorFixture(backend, driver)
    }

    @After
    fun stop() {
        driver.close()
        backend.stop()
    }

    @Test
    fun postingExportsThePhotoUploadsItAndPostsTheZap() {
        val creator = fixture.openCreator()
        assertTrue(driver.tap("Camera"))
        driver.settle()
        fixture.pickFromGallery()
        val editor = fixture.editor()

        assertTrue(driver.tap("Save"))
        driver.settle()
        // Save finishes the editor with RESULT_OK first; the next settle lets the creator take
        // that result and finish itself with RESULT_OK and a meta_info extra.
        assertEquals(Activity.RESULT_OK, shadowOf(editor).resultCode)
        driver.settle()
        assertEquals(Activity.RESULT_OK, shadowOf(creator).resultCode)
        assertNotNull(shadowOf(creator).resultIntent.getParcelableExtra<ZapImageInfo>("meta_info"))

        // Upload and posting run in the background, so this waits up to 10000 ms for the store to
        // hold a zap; single() then fails if more than one zap was posted.
        driver.settle(10000) { backend.store.zaps.isNotEmpty() }
        val zap = backend.store.zaps.values.single().body
        assertEquals("image", zap["contentType"].asString)
        // Only the last path segment of fileUrl is looked up in uploads. For example, a fileUrl
        // ending in /abc.jpg checks for abc.jpg, and a failure prints the whole uploads
        // collection.
        val file = zap["fileUrl"].asString.substringAfterLast('/')
        assertTrue(backend.store.uploads.toString(), backend.store.uploads.contains(file))
        // while it uploads, the work runs in the foreground under its progress notification (the system shows it)
        val notifications = driver.serviceIntents
            .mapNotNull { it.getParcelableExtra<Notification>("KEY_NOTIFICATION")?.extras?.getCharSequence(Notification.EXTRA_TITLE) }
        assertTrue(notifications.contains("Uploading Zap"))
        // then the feed polls the zap's state until it is processed and says so
        driver.settle(8000) { driver.find("Your zap is posted") != null }
        // driver.screen() is the assertion message, so a failure shows what was on screen.
        assertTrue(driver.screen(), driver.find("upload_success_view")!!.isShown)
    }

    @Test
    fun aPhotoTheStorageRefusesShowsTheUploadFailed() {
        fixture.openCreator()
        assertTrue(driver.tap("Camera"))
        driver.settle()
        fixture.pickFromGallery()
        fixture.editor()
        // Set after the editor is open and before Save, so only this photo's upload meets the
        // refusal.
        backend.store.uploadsRefused = true
        assertTrue(driver.tap("Save"))
        driver.settle()
        driver.settle()
        // The wait ends on either outcome, so a zap that posts anyway stops the wait early and
        // fails the next assertion instead of running out the 10000 ms.
        driver.settle(10000) { driver.find("upload_failed_view") != null || driver.find("Your zap is posted") != null }
        assertNotNull(driver.screen(), driver.find("upload_failed_view"))
    }
}
