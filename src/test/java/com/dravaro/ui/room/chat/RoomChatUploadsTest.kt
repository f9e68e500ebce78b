package com.dravaro.ui.room.chat

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dravaro.service.ChatFileUploadService
import com.google.gson.JsonParser
import gg.veldafen.android.ui.onBoarding.run
import gg.veldafen.chat.ui.widgets.ReplyToChatMessageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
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
    fun afterAFileAPickedImageIsSentWithItsThumbnailAndHerRowsShowThem() {
        openChat()
        val app = RuntimeEnvironment.getApplication()
        val notes = notes()
        val picked = File(app.cacheDir, "picked.png")
        picked.outputStream().use { Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        driver.run("tap upload_file", "pick $notes")
        driver.settle(8000) { messages().singleOrNull()?.get("status")?.asString == "success" }
        // her file's row shows her name, the file's name and its size
        driver.settle { driver.find("11 B") != null }
        assertTrue(driver.screen(), driver.find(messages().single()["sender"].asString) != null && driver.find("notes.txt") != null && driver.find("11 B") != null)
        // the upload service's next instance counts its starts from 1 again, as the thumbnail's upload expects
        driver.run("tap upload_image", "allow", "tap upload_image", "pick $picked", "type payments_text Our shelf", "tap submit_btn")
        val image = { messages().singleOrNull { it["type"].asString == "image" } }
        driver.settle(8000) { image()?.get("status")?.asString == "success" }
        assertEquals("success", image()!!["status"].asString)
        // her image's row shows the picture and its caption
        driver.settle { driver.find("ivSentImage") != null }
        assertTrue(driver.screen(), driver.find("ivSentImage") != null && driver.find("Our shelf") != null)
        assertTrue(services.backend.store.uploads.toString(), services.backend.store.uploads.any { it.startsWith("thumb-") })
        // the preview closed as the image went; its back icon closes another unsent
        assertNull(driver.screen(), driver.find("submit_btn"))
        driver.run("tap upload_image", "pick $picked", "tap back_icon")
        assertNull(driver.screen(), driver.find("submit_btn"))
    }

    @Test
    fun aPickedVideoWithACaptionIsUploadedAndSentAsAVideoMessage() {
        openChat()
        val clip = File(RuntimeEnvironment.getApplication().cacheDir, "clip.mp4").apply { writeBytes(ByteArray(2048) { it.toByte() }) }
        // The video preview's caption and send button, above the chat's own.
        driver.run("tap upload_image", "allow", "tap upload_image", "pick $clip", "type payments_text Our meetup", "tap submit_btn")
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
        // Her row shows the sent video: no progress, no retry.
        driver.settle { driver.find("pbFileLoading") == null }
        assertTrue(driver.screen(), driver.find("ivThumbnailIcon") != null && driver.find("pbFileLoading") == null && driver.find("tvRetry") == null)
    }

    @Test
    fun aPickedFileIsUploadedAndSentAsAFileMessage() {
        openChat()
        val app = RuntimeEnvironment.getApplication()
        assertTrue(driver.tap("upload_file"))
        driver.settle()
        val file = notes()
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

        // From the room's files list, her own file opens in the device's viewer from its copy in the app's files, through the app's FileProvider.
        // The room also holds a member's image: the list shows her file alone, with no spinner.
        tree.set("/room-chat-data/images/$club/$room/i1", JsonParser.parseString("""{"imageUrl":"","serverTimestamp":1000,"pushKey":"m-1"}"""))
        // a second passes before she leaves the chat, as the chat's own check after its scroll does
        for (line in listOf("wait 1000", "tap settings", "tap tv_view_files")) assertNull(driver.command(line))
        driver.settle { (driver.find("filesListRV") as? RecyclerView)?.adapter != null }
        assertEquals(1, (driver.find("filesListRV") as RecyclerView).adapter!!.itemCount)
        assertNull(driver.screen(), driver.find("pbFileLoading"))
        assertNull(driver.command("tap notes.txt"))
        driver.settle { driver.outside.any { it.action == Intent.ACTION_VIEW } }
        assertEquals("chapter one", app.contentResolver.openInputStream(driver.outside.single { it.action == Intent.ACTION_VIEW }.data!!)!!.use { it.readBytes().decodeToString() })
    }

    /** A member deletes one of two files while the room's files list is open: the list keeps the other alone. */
    @Test
    fun aFileDeletedWhileTheFilesListIsOpenLeavesTheListOnce() {
        openChat()
        for (k in listOf("f1", "f2")) tree.set("/room-chat-data/files/$club/$room/$k", JsonParser.parseString(
            """{"fileName":"$k.txt","fileSize":"11","mimeType":"text/plain","senderId":"user-hema","serverTimestamp":1000,"pushKey":"m-$k"}"""))
        for (line in listOf("wait 1000", "tap settings", "tap tv_view_files")) assertNull(driver.command(line))
        val rows = { (driver.find("filesListRV") as? RecyclerView)?.adapter?.itemCount }
        driver.settle { rows() == 2 }
        tree.set("/room-chat-data/files/$club/$room/f1/deleted", com.google.gson.JsonPrimitive(true))
        driver.settle(3000) { rows() != 2 }
        assertEquals(driver.screen(), 1, rows())
        assertTrue(driver.find("f2.txt") != null && driver.find("f1.txt") == null)
    }

    /** Her own and a member's text, file, image and video rows (the member's file, image and video reply to hers), each whole on screen: picture, name, time, quote and content in places of their own, texts light on the chat's dark ground. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    fun chatRowsKeepTheirViewsApartInLightTexts() {
        val me = openChat()["_id"] as String
        val shelf = File(RuntimeEnvironment.getApplication().cacheDir, "shelf.png")
        shelf.outputStream().use { Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        fun flat(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { flat(g.getChildAt(it)) } } ?: emptyList())
        val last = { (driver.find("chatsRV") as? RecyclerView)?.let { it.findViewHolderForAdapterPosition(it.adapter!!.itemCount - 1)?.itemView } }
        var at = System.currentTimeMillis()
        for (type in listOf("chat", "file", "image", "video")) for (sender in listOf(me, "user-hema")) {
            val key = "m${at++}"
            val replies = sender != me && type != "chat"
            // her file, image and video say a long text, the member's quote of it and her caption wrap within the screen
            val said = if (type == "chat") "Our shelf" else "Our shelf holds the club's old maps, the match notes of every season and the cup we won in the rain"
            tree.set("/room-chat-data/${if (type == "file") "files" else "images"}/$club/$room/$key", JsonParser.parseString(
                """{"fileName":"notes.txt","fileSize":11,"mimeType":"text/plain","imageUrl":"$shelf","thumbnailUrl":"$shelf","highResThumbnailUrl":"$shelf","duration":4000}"""))
            tree.set("/room-chat/$club/$room/message/$key", JsonParser.parseString(
                """{"message":"$said","sender":"${if (sender == me) "asha rao" else "hema iyer"}","senderId":"$sender","serverTimestamp":$at,
                   "clientTimestamp":$at,"profilePic":"","type":"$type","objectKey":"$key","status":"success","role":"member","objectProperties":{"width":200,"height":100}${if (replies) ",\"replyToMessageId\":\"m${at - 2}\"" else ""}}"""))
            // the row is in, its file's data or picture and its quote come and its spinner goes; she scrolls to its end
            val shown = { last()?.let(::flat).orEmpty().filter { it.isShown } }
            driver.settle(6000) { shown().any { (it as? TextView)?.text?.toString() == (if (type == "file") "11 B" else said) } && shown().none { it is ProgressBar }
                && (!replies || shown().any { (it as? TextView)?.text?.startsWith("Replying to") == true }) }
            driver.run("scroll chatsRV down")
            val row = last()!!
            val seen = Rect()
            assertTrue("$type $sender\n" + driver.screen(), row.getGlobalVisibleRect(seen) && seen.height() == row.height)
            val views = shown().filter { it is ImageView || (it as? TextView)?.text?.isNotBlank() == true }.associateWith { Rect().apply { it.getGlobalVisibleRect(this) } }
            val picture = views.keys.first { driver.idName(it) in setOf("profileImage", "userImage", "playIcon") }
            // no two drawn over each other, but an image and what shows over it (the picture loaded over its thumbnail)
            for ((a, ra) in views) for ((b, rb) in views) if (a !== b && (a !is ImageView || b !is ImageView || picture in listOf(a, b)))
                assertFalse("$type $sender: ${driver.idName(a)} $ra over ${driver.idName(b)} $rb", Rect.intersects(ra, rb))
            for (v in views.keys + shown().filterIsInstance<ReplyToChatMessageView>()) assertTrue("$type $sender: ${driver.idName(v)} ends past the screen", endsOnScreen(v))
            for (text in views.keys.filterIsInstance<TextView>()) assertTrue("$type ${driver.idName(text)}", Color.luminance(text.currentTextColor) > 0.2f)
        }
    }

    /** A text file in the device's downloads, outside the app's own folders (where the app copies what is picked). */
    private fun notes() = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).apply { mkdirs() }, "notes.txt").apply { writeText("chapter one") }

    /** The image button asks for the media permissions first; once allowed, a second tap opens the gallery. */
    private fun openGallery() {
        assertTrue(driver.tap("upload_image"))
        driver.settle()
        assertTrue(driver.allow())
        assertTrue(driver.tap("upload_image"))
        driver.settle { driver.screen().contains("GET_CONTENT") }
    }
}
