package com.dravaro.ui.room.chat

import android.graphics.Bitmap
import android.graphics.Color
import android.media.MediaMetadataRetriever
import android.net.Uri
import com.dravaro.service.ChatFileUploadService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import java.io.File

/** Images, videos and files sent from the room chat through ChatFileUploadService. */
@RunWith(RobolectricTestRunner::class)
class RoomChatUploadsTest : RoomChatFixture() {
    @Test
    fun aPickedImageIsUploadedAndSentAsAnImageMessage() {
        openChat()
        val app = RuntimeEnvironment.getApplication()
        openGallery()
        val file = File(app.cacheDir, "gallery/picked.png").apply { parentFile!!.mkdirs() }
        file.outputStream().use { Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        assertTrue(driver.pick(file))
        driver.settle { driver.find("submit_btn")?.rootView != driver.activity!!.window.decorView }
        // The preview's send button, above the chat's own.
        assertTrue(driver.screen(), driver.tap("submit_btn"))
        // the message's data gets its URLs once the upload is done
        val urls = { messages().singleOrNull()?.get("objectKey")?.asString?.let { tree.get("/room-chat-data/images/$club/$room/$it") }
            ?.takeIf { it.isJsonObject }?.asJsonObject?.let { d -> listOf("imageUrl", "thumbnailUrl").all { d[it]?.takeIf { u -> u.isJsonPrimitive }?.asString.orEmpty().contains("/uploads/") } } }
        driver.settle(8000) { messages().singleOrNull()?.get("status")?.asString == "success" && urls() == true }
        val image = messages().single()
        assertEquals("image", image["type"].asString)
        assertEquals("success", image["status"].asString)
        val data = tree.get("/room-chat-data/images/$club/$room/${image["objectKey"].asString}").asJsonObject
        assertEquals(image["pushKey"], data["pushKey"])
        // The image and its thumbnail went up, and the message carries their URLs.
        val name = services.backend.store.uploads.single { !it.startsWith("thumb-") }
        assertEquals(listOf("thumb-$name", name).sorted(), services.backend.store.uploads.sorted())
        assertTrue(data["imageUrl"].asString.endsWith("/uploads/$name"))
        assertTrue(data["thumbnailUrl"].asString.endsWith("/uploads/thumb-$name"))
        assertEquals(1L, tree.get("/room-chat-meta/$club/$room/counter").asLong)
    }

    @Test
    fun aPickedVideoWithACaptionIsUploadedAndSentAsAVideoMessage() {
        openChat()
        val app = RuntimeEnvironment.getApplication()
        openGallery()
        val file = File(app.cacheDir, "clip.mp4").apply { writeBytes(ByteArray(2048) { it.toByte() }) }
        // What the device's media retriever reads from the clip (and from the app's copy of it): its
        // size, length and a frame.
        val copy = File(app.filesDir, "clip.mp4").path
        for (key in listOf(DataSource.toDataSource(copy), DataSource.toDataSource(app, Uri.fromFile(File(copy))))) {
            ShadowMediaMetadataRetriever.addMetadata(key, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320")
            ShadowMediaMetadataRetriever.addMetadata(key, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240")
            ShadowMediaMetadataRetriever.addMetadata(key, MediaMetadataRetriever.METADATA_KEY_DURATION, "4000")
        }
        ShadowMediaMetadataRetriever.addFrame(copy, 2_000_000L, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888))
        assertTrue(driver.pick(file))
        driver.settle { driver.find("payments_text")?.rootView != driver.activity!!.window.decorView }
        // The video preview's caption and send button, above the chat's own.
        assertTrue(driver.screen(), driver.type("payments_text", "Our meetup"))
        assertTrue(driver.tap("submit_btn"))
        driver.settle(8000) { messages().singleOrNull()?.get("status")?.asString == "success" }
        val video = messages().single()
        assertEquals("video", video["type"].asString)
        assertEquals("Our meetup", video["message"].asString)
        assertEquals("success", video["status"].asString)
        val data = tree.get("/room-chat-data/images/$club/$room").asJsonObject.entrySet().single().value.asJsonObject
        assertEquals("clip.mp4", data["fileName"].asString)
        assertEquals(4000L, data["duration"].asLong)
        // The clip and its thumbnail went up, and the message carries their URLs.
        val name = services.backend.store.uploads.single { !it.startsWith("hires-") }
        assertEquals(listOf(name, "hires-$name").sorted(), services.backend.store.uploads.sorted())
        assertTrue(data["fileUrl"].asString.endsWith("/uploads/$name"))
        assertTrue(data["highResThumbnailUrl"].asString.endsWith("/uploads/hires-$name"))
        assertEquals(1L, tree.get("/room-chat-meta/$club/$room/counter").asLong)
    }

    @Test
    fun aPickedFileIsUploadedAndSentAsAFileMessage() {
        openChat()
        val app = RuntimeEnvironment.getApplication()
        assertTrue(driver.tap("upload_file"))
        driver.settle()
        val file = File(app.cacheDir, "notes.txt").apply { writeText("chapter one") }
        assertTrue(driver.pick(file))
        driver.settle(8000) { messages().singleOrNull()?.get("status")?.asString == "success" }
        val sent = messages().single()
        assertEquals("file", sent["type"].asString)
        assertEquals("success", sent["status"].asString)
        val data = tree.get("/room-chat-data/files/$club/$room").asJsonObject.entrySet().single().value.asJsonObject
        assertEquals("notes.txt", data["fileName"].asString)
        assertEquals(sent["pushKey"], data["pushKey"])
        assertTrue(data["fileUrl"].asString.endsWith("/uploads/" + services.backend.store.uploads.single()))
        assertEquals(1L, tree.get("/room-chat-meta/$club/$room/counter").asLong)
    }

    /** The image button asks for the media permissions first; once allowed, a second tap opens the gallery. */
    private fun openGallery() {
        assertTrue(driver.tap("upload_image"))
        driver.settle()
        assertTrue(driver.allow())
        assertTrue(driver.tap("upload_image"))
        driver.settle { driver.screen().contains("GET_CONTENT") }
    }
}
