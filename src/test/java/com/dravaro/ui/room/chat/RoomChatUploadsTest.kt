package com.dravaro.ui.room.chat

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.Color
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns
import com.dravaro.service.ChatFileUploadService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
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
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        assertTrue(driver.tap("upload_image"))
        driver.settle()
        val file = File(app.cacheDir, "gallery/picked.png").apply { parentFile!!.mkdirs() }
        file.outputStream().use { Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val pick = Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("image/*")
        // The gallery hands back a media content URI, as on a device.
        Robolectric.buildContentProvider(PickedMedia::class.java).create("picked.media")
        shadowOf(driver.activity!!).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.parse("content://picked.media/picked.png")))
        driver.settle()
        // The preview's send button, above the chat's own.
        assertTrue(driver.tap("submit_btn"))
        driver.settle()
        runUploadService()
        driver.settle(8000) { messages().singleOrNull()?.get("status")?.asString == "success" }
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
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        assertTrue(driver.tap("upload_image"))
        driver.settle()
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
        val pick = Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("image/*")
        shadowOf(driver.activity!!).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        driver.settle()
        // The video preview's caption and send button, above the chat's own.
        assertTrue(driver.type("payments_text", "Our meetup"))
        assertTrue(driver.tap("submit_btn"))
        driver.settle()
        runUploadService()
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
        shadowOf(driver.activity!!).receiveResult(Intent(Intent.ACTION_OPEN_DOCUMENT).setType("application/*|text/*"),
            Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        driver.settle()
        runUploadService()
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
}

/** The device's media store as the gallery's content URIs reach it: the picked file by name, with its path. */
class PickedMedia : ContentProvider() {
    private fun file(uri: Uri) = File(context!!.cacheDir, "gallery/" + uri.lastPathSegment)
    override fun onCreate() = true
    override fun getType(uri: Uri) = "image/png"
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?) =
        mapOf("_data" to file(uri).path, OpenableColumns.DISPLAY_NAME to file(uri).name, OpenableColumns.SIZE to file(uri).length()).let { row ->
            val columns = projection ?: row.keys.toTypedArray()
            MatrixCursor(columns).apply { addRow(columns.map { row[it] }) }
        }
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor = ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY)
    override fun insert(uri: Uri, values: ContentValues?) = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
}
