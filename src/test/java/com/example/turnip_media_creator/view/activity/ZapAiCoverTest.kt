/*
 * Covers the AI cover flow on a fresh Backend for each test. openAiCover creates the friend ravi
 * (with or without a photo), opens the creator, adds his number to the user's contacts, and picks
 * him for the Hero cover's face. When ravi has no photo, pickFriendsPhoto answers the gallery with
 * a drawn picture, and ML Kit must be initialised first. The tests then check the upload, the
 * failure views, the no-face and two-face paths, and how removing or editing the face turns submit
 * off.
 */
package com.example.turnip_media_creator.view.activity

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import androidx.fragment.app.FragmentActivity
import app.creator.overlay.AddPickFriendDialog
import app.creator.overlay.NoFaceDetectedDialog
import com.google.mlkit.common.sdkinternal.MlKitContext
import gg.veldafen.stub.Backend
import host.Driver
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The AI cover: its face is filled with a friend from the contacts, then the cover is uploaded; a photo without a face is refused. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ZapAiCoverTest {
    private lateinit var backend: Backend
    private lateinit var fixture: CreatorFixture
    private val driver = Driver()

    @Before
    fun startBackend() {
        // Each test starts its own backend, so stores, zaps and uploads never carry over from one
        // test to the next.
        backend = Backend.start(0)
        // The URL is set before the fixture launches anything, so the app talks to this test's
        // backend.
        System.setProperty("turnip.backend.url", backend.url())
        fixture = CreatorFixture(backend, driver)
    }

    @After
    fun stop() {
        // Closes the driver before stopping the backend, so the app is gone before its server.
        driver.close()
        backend.stop()
    }

    /** A friend on the app (with a photo of their own, or not) in the user's synced contacts; the AI cover opens on its face. */
    private fun openAiCover(friendHasPhoto: Boolean): Pair<MediaCreatorActivity, Activity> {
        val ravi = backend.store.newUser("ravi", "kumar", "+91 9000000002")
        // Giving ravi's club a thumbnail lets the face be filled from his photo without the
        // gallery.
        if (friendHasPhoto) backend.store.clubs.values.first { it["userId"] == ravi["_id"] }["thumbnailUrl"] = backend.url() + "/assets/creator/ravi.png"
        val creator = fixture.openCreator()
        @Suppress("UNCHECKED_CAST")
        (fixture.user as MutableMap<String, Any>)["contacts"] = listOf("+91 9000000002")
        fixture.tapCover(2)
        val ai = driver.activity as AICoverCreatorActivity
        assertTrue(driver.screen(), driver.tap("Hero"))
        driver.settle()
        assertTrue(driver.screen(), driver.tap("Pick a friend"))
        driver.settle()
        // tapAfterAWhile lets time pass first, so the tap is not ignored as coming too soon after
        // the last one.
        assertTrue(driver.screen(), fixture.tapAfterAWhile("ravi kumar"))
        driver.settle()
        return creator to ai
    }

    @Test
    fun aFriendFromTheContactsFillsTheFaceAndTheCoverIsUploaded() {
        val (creator, ai) = openAiCover(friendHasPhoto = true)
        assertTrue(driver.find("submit_button")!!.isEnabled)

        assertTrue(driver.tap("Create"))
        driver.settle()
        // The AI activity finishes with RESULT_OK and hands the cover back to the creator for
        // upload.
        assertEquals(Activity.RESULT_OK, shadowOf(ai).resultCode)
        driver.settle()
        driver.settle(10000) { backend.store.zaps.isNotEmpty() }

        val zap = backend.store.zaps.values.single().body
        assertEquals("cover-hero", zap["coverId"].asString)
        // The face sent is ravi's thumbnail URL, unchanged.
        assertEquals(backend.url() + "/assets/creator/ravi.png", zap["faceList"].asJsonArray[0].asJsonObject["url"].asString)
        // "Creating your cover" is over Home: its Done closes it
        assertTrue(driver.screen(), driver.tap("Done"))
        driver.settle()
        assertNull(driver.screen(), driver.find("Creating your cover"))
    }

    /** Home shows either upload-failed view. */
    private fun failed() = listOf("upload_failed_view", "ai_upload_failed_view").any { driver.find(it) != null }

    @Test
    fun aCoverTheServerRefusesShowsTheUploadFailed() {
        openAiCover(friendHasPhoto = true)
        // the cover leaves the catalogue meanwhile, so the server refuses the zap
        backend.store.covers.removeIf { it[0] == "hero" }
        assertTrue(driver.tap("Create"))
        driver.settle()
        driver.settle(10000) { failed() }
        assertTrue(driver.screen(), failed() && backend.store.zaps.isEmpty())
    }

    @Test
    fun aFaceWhoseUploadIsRefusedPostsNoZap() {
        MlKitContext.initializeIfNeeded(RuntimeEnvironment.getApplication())
        openAiCover(friendHasPhoto = false)
        pickFriendsPhoto(faces = 1)
        driver.settle(6000) { driver.find("submit_button")?.isEnabled == true }
        // Refusal is switched on only after the face is ready, so only the upload on Create is
        // refused.
        backend.store.uploadsRefused = true
        assertTrue(driver.tap("Create"))
        driver.settle()
        // Waits for either outcome, so a zap that was posted anyway is reported at once rather
        // than after a timeout.
        driver.settle(10000) { failed() || backend.store.zaps.isNotEmpty() }
        assertTrue(driver.screen(), failed() && backend.store.zaps.isEmpty())
    }

    @Test
    fun aFriendPickedForTheFaceIsRemovedThroughItsOptions() {
        openAiCover(friendHasPhoto = true)
        assertTrue(driver.find("submit_button")!!.isEnabled)

        assertTrue(fixture.tapAfterAWhile("remove_photo"))
        driver.settle()
        assertTrue(driver.screen(), driver.tap("remove_option"))
        driver.settle()
        // With the face removed, submit turns off and the remove control disappears.
        assertFalse(driver.find("submit_button")!!.isEnabled)
        assertNull(driver.find("remove_photo"))
    }

    @Test
    fun aFaceClearedForAnEditAndLeftEmptyTurnsSubmitOff() {
        openAiCover(friendHasPhoto = true)
        assertTrue(driver.find("submit_button")!!.isEnabled)

        assertTrue(fixture.tapAfterAWhile("remove_photo"))
        driver.settle()
        assertTrue(driver.screen(), driver.tap("edit_option"))
        driver.settle()
        // the friend picker opens again; the user leaves it without picking anyone
        driver.back()
        driver.settle()
        assertFalse(driver.screen(), driver.find("submit_button")!!.isEnabled)
    }

    /** The friend has no photo, so the gallery opens; the system's picker answers with a picture of so many faces. */
    private fun pickFriendsPhoto(faces: Int) {
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "friend.png")
        // On a 64×64 grey square, face i is a 24×32 skin-coloured block from x=4+32i to 28+32i;
        // for two faces these are 4..28 and 36..60.
        Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).apply {
            eraseColor(Color.GRAY)
            // The tests count on the detector finding one face per block and none on plain grey.
            repeat(faces) { Canvas(this).drawRect(4f + 32 * it, 16f, 28f + 32 * it, 48f, Paint().apply { color = Color.rgb(230, 180, 150) }) }
        }.compress(Bitmap.CompressFormat.PNG, 100, file.outputStream())
        driver.allow()
        driver.settle()
        assertTrue(driver.screen(), driver.pick(file))
        driver.settle()
    }

    @Test
    fun aPhotoWithoutAFaceShowsTheNoFaceDialog() {
        // ML Kit's init provider's part (it stays out of the manifest: its context is process-wide)
        MlKitContext.initializeIfNeeded(RuntimeEnvironment.getApplication())
        openAiCover(friendHasPhoto = false)
        // The pick-friend dialog is captured before the photo, because the no-face dialog is
        // looked for among its child fragments.
        val dialog = (driver.activity as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<AddPickFriendDialog>().single()
        pickFriendsPhoto(faces = 0)

        assertTrue(driver.screen(), dialog.childFragmentManager.findFragmentByTag("NoFaceDetectedDialog") is NoFaceDetectedDialog)
        assertTrue(driver.screen(), "#desc_text \"Pick a photo in which a face shows clearly\"" in driver.screen())
        assertTrue(backend.store.zaps.isEmpty())
    }

    @Test
    fun aPhotoWithTwoFacesAsksWhichIsTheFriendAndThePickedOneFillsTheFace() {
        MlKitContext.initializeIfNeeded(RuntimeEnvironment.getApplication())
        openAiCover(friendHasPhoto = false)
        pickFriendsPhoto(faces = 2)
        driver.settle { driver.find("face_view", 1) != null }
        // face_view index 2 must not exist, so exactly two faces are offered.
        assertTrue(driver.screen(), driver.find("Who is ravi kumar?") != null && driver.find("face_view", 2) == null)
        assertTrue(driver.tap("face_view", 1))
        driver.settle(6000) { driver.find("submit_button")?.isEnabled == true }
        // After a face is chosen, the face choices close and submit turns on.
        assertTrue(driver.screen(), driver.find("submit_button")!!.isEnabled && driver.find("face_view") == null)
    }

    @Test
    fun aFaceFoundInAPhotoFillsTheFaceAndIsUploadedWithTheCover() {
        MlKitContext.initializeIfNeeded(RuntimeEnvironment.getApplication())
        val (creator, ai) = openAiCover(friendHasPhoto = false)
        pickFriendsPhoto(faces = 1)
        driver.settle(6000) { driver.find("submit_button")?.isEnabled == true }
        assertTrue(driver.screen(), driver.find("submit_button")!!.isEnabled)

        assertTrue(driver.tap("Create"))
        driver.settle()
        driver.settle()
        driver.settle(10000) { backend.store.zaps.isNotEmpty() }
        val face = backend.store.zaps.values.single().body["faceList"].asJsonArray[0].asJsonObject["url"].asString
        // the face cropped from the photo was uploaded first, and the cover names its file
        assertTrue(backend.store.uploads.toString(), backend.store.uploads.contains(face.substringAfterLast('/')))
    }
}
