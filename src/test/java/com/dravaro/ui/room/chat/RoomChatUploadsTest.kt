package com.dravaro.ui.room.chat

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import com.dravaro.service.ChatFileUploadService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Images, videos and files sent from the room chat through ChatFileUploadService. */
@RunWith(RobolectricTestRunner::class)
class RoomChatUploadsTest : RoomChatFixture() {
    @Test
    fun aPickedImageIsUploadedAndSentAsAnImageMessage() {
        openChat()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        assertTrue(driver.tap("upload_image"))
        driver.settle()
        val file = File(app.cacheDir, "picked.png")
        file.outputStream().use { Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val pick = Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("image/*")
        shadowOf(driver.activity!!).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        driver.settle()
        // The preview's send button, above the chat's own.
        assertTrue(driver.tap("submit_btn"))
        driver.settle()
        runUploadService()
        driver.settle(8000) { services.backend.store.uploads.isNotEmpty() }
        val image = messages().single()
        assertEquals("image", image["type"].asString)
        assertEquals("sending", image["status"].asString)
        assertEquals(image["pushKey"], tree.get("/room-chat-data/images/$club/$room/${image["objectKey"].asString}/pushKey"))
        assertEquals(1, services.backend.store.uploads.size)
        assertEquals(1L, tree.get("/room-chat-meta/$club/$room/counter").asLong)
    }

    @Test
    fun aPickedVideoWithACaptionIsUploadedAndSentAsAVideoMessage() {
        openChat()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        assertTrue(driver.tap("upload_image"))
        driver.settle()
        val file = File(app.cacheDir, "clip.mp4").apply { writeBytes(ByteArray(2048) { it.toByte() }) }
        val pick = Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("image/*")
        shadowOf(driver.activity!!).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        driver.settle()
        // The video preview's caption and send button, above the chat's own.
        assertTrue(driver.type("payments_text", "Our meetup"))
        assertTrue(driver.tap("submit_btn"))
        driver.settle()
        runUploadService()
        driver.settle(8000) { services.backend.store.uploads.isNotEmpty() }
        val video = messages().single()
        assertEquals("video", video["type"].asString)
        assertEquals("Our meetup", video["message"].asString)
        assertEquals("clip.mp4", tree.get("/room-chat-data/images/$club/$room").asJsonObject.entrySet().single().value.asJsonObject["fileName"].asString)
        assertEquals(1, services.backend.store.uploads.size)
        assertEquals(1L, tree.get("/room-chat-meta/$club/$room/counter").asLong)
    }

    @Test
    fun aPickedFileIsUploadedAndSentAsAFileMessage() {
        openChat()
        val app = RuntimeEnvironment.getApplication()
        assertTrue(driver.tap("upload_file"))
        driver.settle()
        val file = File(app.cacheDir, "notes.txt").apply { writeText("chapter one") }
        shadowOf(driver.activity!!).receiveResult(Intent(Intent.ACTION_OPEN_DOCUMENT).setType("application/*|text/*"),
            Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        driver.settle()
        runUploadService()
        driver.settle(8000) { services.backend.store.uploads.isNotEmpty() }
        val sent = messages().single()
        assertEquals("file", sent["type"].asString)
        assertEquals("sending", sent["status"].asString)
        assertEquals(1, services.backend.store.uploads.size)
        assertEquals("notes.txt", tree.get("/room-chat-data/files/$club/$room").asJsonObject.entrySet().single().value.asJsonObject["fileName"].asString)
        assertEquals(1L, tree.get("/room-chat-meta/$club/$room/counter").asLong)
    }
}
