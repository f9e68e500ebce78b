/*
 * Drives a member's open room chat through host settings written to the test tree, then checks how
 * the chat's input and room lists react, all through the fixture's driver, tree and backend. The
 * settings helper rewrites the whole settings node, so each call sets slow mode, hosts-only and
 * links together. The files-list tests share a setup that uploads real bytes to the backend,
 * writes a file entry and its message, and opens the files list. The downloaded file's state is
 * then read straight from the app's Room database.
 */
package com.dravaro.ui.room.chat

import android.content.Intent
import android.os.Environment
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import database.StreamerDatabaseClient
import image.chat.ImageChatAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

/** What the host's chat settings (room-chat-meta) do to a member's open chat, and the room's images and files lists. */
@RunWith(RobolectricTestRunner::class)
class RoomChatSettingsTest : RoomChatFixture() {
    /**
     * Writes all three flags at once; links defaults to true, so settings(10, false) stores
     * {"slowModeChatInterval":10,"privilegedChat":false,"linksAllowed":true} and turns links back
     * on.
     */
    private fun settings(slowModeSeconds: Int, hostsOnly: Boolean, links: Boolean = true) = tree.set("/room-chat-meta/$club/$room/settings",
        JsonParser.parseString("""{"slowModeChatInterval":$slowModeSeconds,"privilegedChat":$hostsOnly,"linksAllowed":$links}"""))

    /** Text measured as on a device (as the start measures it): a long text leaves the send button on screen. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    fun aLinkIsHeldBackWithItsReasonWhileLinksAreOffAndGoesOnceTheyAreAllowed() {
        openChat()
        settings(0, false, links = false)
        // Waiting for the view model's value keeps the send from racing the setting, which would
        // let the link through.
        driver.settle(3000) { chatFragment().roomViewModel.linksAllowed.value == false }
        driver.type("payments_text", "Menu at https://example.com/menu")
        assertTrue(driver.tap("submit_btn"))
        driver.settle(2000) { driver.find("tv_chat_error") != null }
        assertEquals("Links can't be sent in this room", (driver.find("tv_chat_error") as android.widget.TextView).text.toString())
        // The refused link must never reach the tree, not just show the error.
        assertTrue(messages().isEmpty())
        // Links come back on here through the parameter's default.
        settings(0, false)
        driver.settle(3000) { chatFragment().roomViewModel.linksAllowed.value == true }
        driver.type("payments_text", "Menu at https://example.com/menu")
        assertTrue(driver.screen(), driver.tap("submit_btn"))
        driver.settle(6000) { messages().size == 1 }
        assertEquals("Menu at https://example.com/menu", messages().single()["message"].asString)
    }

    @Test
    fun slowModeTurnedOnWhileTheChatIsOpenHoldsTheNextMessage() {
        openChat()
        settings(10, false)
        // The alert shows that the interval reached the open chat before anything is typed.
        driver.settle(3000) { driver.find("slow_mode_alert") != null }
        assertNotNull(driver.find("slow_mode_alert"))
        driver.type("payments_text", "Hello room")
        assertTrue(driver.tap("submit_btn"))
        // Both conditions are awaited: slow mode lets the first message through and only then
        // starts its countdown.
        driver.settle(6000) { messages().size == 1 && driver.find("timer_count") != null }
        assertEquals(1, messages().size)
        assertNotNull(driver.find("timer_count"))
        assertFalse(driver.find("submit_btn")?.isEnabled ?: false)
    }

    @Test
    fun whileOnlyHostsMayPostTheMembersInputMakesWayForTheNotice() {
        openChat()
        settings(0, true)
        // Hosts-only swaps the member's reply input for the disabled notice, so each view is
        // checked present and absent.
        driver.settle(3000) { driver.find("reply_in_chat_disabled") != null }
        assertNotNull(driver.find("reply_in_chat_disabled"))
        assertNull(driver.find("reply_in_chat"))
        settings(0, false)
        driver.settle(3000) { driver.find("reply_in_chat") != null }
        assertNotNull(driver.find("reply_in_chat"))
        assertNull(driver.find("reply_in_chat_disabled"))
    }

    @Test
    fun theRoomsImagesShowNewestFirstWithoutOnesStillUploading() {
        openChat()
        val uploads = services.backend.url() + "/uploads"
        // The entries are i1 at 1000, i2 at 2000 and i3 at 3000 with an empty imageUrl; the list
        // is expected to drop i3 and sort newest first, giving i2 then i1.
        tree.set("/room-chat-data/images/$club/$room", JsonParser.parseString("""{
            "i1":{"imageUrl":"$uploads/a.png","serverTimestamp":1000,"pushKey":"i1"},
            "i2":{"imageUrl":"$uploads/b.png","serverTimestamp":2000,"pushKey":"i2"},
            "i3":{"imageUrl":"","serverTimestamp":3000,"pushKey":"i3"}}"""))
        assertTrue(driver.tap("settings"))
        driver.settle { driver.find("tv_view_images") != null }
        assertTrue(driver.tap("tv_view_images"))
        driver.settle { (driver.find("imageListRV") as? RecyclerView)?.adapter != null }
        // Reads the adapter's own list rather than the drawn rows, so rows off screen still count.
        val shown = ((driver.find("imageListRV") as RecyclerView).adapter as ImageChatAdapter).images
        assertEquals(listOf("i2", "i1"), shown.map { it.pushKey })
    }

    @Test
    fun anImageOfTheListOpensFullScreenWithItsSenderAndTime() {
        openChat()
        // The entry's pushKey m-1 is what ties the image to the message written below, which
        // supplies the sender and the time.
        tree.set("/room-chat-data/images/$club/$room/i1", JsonParser.parseString(
            """{"imageUrl":"${services.backend.url()}/uploads/a.png","serverTimestamp":1000,"pushKey":"m-1"}"""))
        // sent on 17 Dec at 11:45 (the tree keeps milliseconds)
        tree.set("/room-chat/$club/$room/message/m-1", hemas("", at = java.util.GregorianCalendar(2025, 11, 17, 11, 45).timeInMillis))
        assertTrue(driver.tap("settings"))
        driver.settle { driver.find("tv_view_images") != null }
        assertTrue(driver.tap("tv_view_images"))
        driver.settle { (driver.find("imageListRV") as? RecyclerView)?.childCount == 1 }
        assertTrue(driver.tap("ivSentImage"))
        driver.settle { (driver.find("sender_name") as? android.widget.TextView)?.text?.toString() == "hema iyer" }
        assertEquals(driver.screen(), "hema iyer", (driver.find("sender_name") as android.widget.TextView).text.toString())
        // GregorianCalendar counts months from zero, so month 11 is December and the screen shows
        // the 17th at 11:45.
        assertEquals("17th Dec | 11:45 am", (driver.find("timestamp") as android.widget.TextView).text.toString())
        assertNotNull(driver.find("imageViewPager"))
        assertTrue(driver.tap("back_icon"))
        // The back icon must close the full-screen pager, not leave it behind the list.
        driver.settle { driver.find("imageViewPager") == null }
        assertNull(driver.find("imageViewPager"))
    }

    /** Hema's notes.txt, sent to the room as a file message, in the room's files list (opened from the settings). */
    private fun hemasNotesInTheFilesList() {
        // On a device the Download folder lies in the shared storage's root (Robolectric keeps them apart).
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).parentFile!!.toPath())
        // The chat opens only after the storage root is moved, so the app sees the adjusted
        // layout.
        openChat()
        // Hema's phone uploads her notes and sends them to the room as a file message.
        val url = services.backend.url() + "/uploads/file-hema.txt"
        (java.net.URL(url).openConnection() as java.net.HttpURLConnection).run {
            // The PUT stores the bytes that the fileUrl below serves for the download.
            requestMethod = "PUT"; doOutput = true
            outputStream.use { it.write("chapter one".toByteArray()) }
            // Any status other than 200 stops the test before the entries are written.
            assertEquals(200, responseCode); disconnect()
        }
        val now = System.currentTimeMillis()
        // "chapter one" is 11 bytes, hence fileSize "11"; the entry's key o-1 is the message's
        // objectKey, and its pushKey f-1 is the message's key.
        tree.set("/room-chat-data/files/$club/$room/o-1", JsonParser.parseString("""{"fileName":"notes.txt","fileSize":"11",
            "mimeType":"text/plain","fileUrl":"$url","senderId":"user-hema","serverTimestamp":$now,"pushKey":"f-1"}"""))
        tree.set("/room-chat/$club/$room/message/f-1", JsonParser.parseString("""{"message":"","sender":"hema iyer",
            "senderId":"user-hema","serverTimestamp":$now,"clientTimestamp":$now,"type":"file","objectKey":"o-1","pushKey":"f-1","status":"success","role":"host"}"""))
        assertTrue(driver.tap("settings"))
        driver.settle { driver.find("tv_view_files") != null }
        assertTrue(driver.tap("tv_view_files"))
        driver.settle { driver.find("notes.txt") != null }
        assertNotNull(driver.find("icDownloadFile"))
    }

    /**
     * Each saved row becomes a list of pushKey, roomId, downloadState and localUri, so index 2 is
     * the state and index 3 the saved path.
     */
    private fun saved() = StreamerDatabaseClient.streamerDatabase!!.openHelper.readableDatabase
        .query("SELECT pushKey, roomId, downloadState, localUri FROM chat_files_saved_table").use { c ->
            generateSequence { if (c.moveToNext()) listOf(c.getString(0), c.getString(1), c.getString(2), c.getString(3)) else null }.toList() }

    @Test
    fun aMembersFileIsDownloadedFromTheFilesListAndOpenedOnTheSecondTap() {
        hemasNotesInTheFilesList()
        assertTrue(driver.screen(), driver.tap("notes.txt"))
        // The download runs in the background, so the test polls the table for up to eight
        // seconds.
        driver.settle(8000) { saved().singleOrNull()?.get(2) == "downloaded" }
        val row = saved().single()
        assertEquals(listOf("f-1", room, "downloaded"), row.take(3))
        assertEquals("chapter one", File(row[3]).readText())
        // The file must land in the public Download folder under its own name.
        assertEquals(File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "notes.txt").path, row[3])
        // The row shows it saved: no download button, no progress.
        driver.settle { driver.find("icDownloadFile") == null }
        assertNull(driver.find("icDownloadFile"))
        assertNull(driver.find("pbFileLoading"))

        // The second tap opens the saved file in the device's viewer, through the app's FileProvider.
        assertTrue(driver.tap("notes.txt"))
        // driver.outside records the intents the app sends out; the view intent is the second
        // tap's result.
        driver.settle { driver.outside.any { it.action == Intent.ACTION_VIEW } }
        val open = driver.outside.single { it.action == Intent.ACTION_VIEW }
        assertEquals(Intent.ACTION_VIEW, open.action)
        assertEquals("content://gg.veldafen.android.fileprovider/downloads/notes.txt", open.data.toString())
        // Reading through the content resolver shows the provider URI really resolves to the saved
        // bytes.
        assertEquals("chapter one", RuntimeEnvironment.getApplication().contentResolver.openInputStream(open.data!!)!!.use { it.readBytes().decodeToString() })
        // Hema's file entry changes on the server (its size): the list still shows it saved.
        tree.set("/room-chat-data/files/$club/$room/o-1/fileSize", com.google.gson.JsonPrimitive("12"))
        // "12 B" on screen shows the new entry has been bound.
        driver.settle { driver.find("12 B") != null }
        // Waits up to a second for the download button to come back; the assertion below requires
        // that it never does.
        driver.settle(1000) { driver.find("icDownloadFile") != null }
        assertNull(driver.screen(), driver.find("icDownloadFile"))
    }

    @Test
    fun aDownloadThatCannotBeSavedOffersTheFileAgain() {
        hemasNotesInTheFilesList()
        // a folder of that name in Downloads keeps the bytes from being written
        File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "notes.txt").mkdirs()
        assertTrue(driver.screen(), driver.tap("notes.txt"))
        // The wait ends once the row has left "downloading", whatever state it lands in, and the
        // spinner is gone.
        driver.settle(8000) { saved().singleOrNull()?.let { it[2] != "downloading" } == true && driver.find("pbFileLoading") == null }
        // the row shows no download under way, and its download button again
        assertNull(driver.screen(), driver.find("pbFileLoading"))
        // After the failure the row offers the download button again.
        assertNotNull(driver.screen(), driver.find("icDownloadFile"))
    }
}
