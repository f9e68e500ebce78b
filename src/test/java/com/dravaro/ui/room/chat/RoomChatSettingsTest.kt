package com.dravaro.ui.room.chat

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Environment
import android.webkit.MimeTypeMap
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

/** What the host's chat settings (room-chat-meta) do to a member's open chat, and the room's images and files lists. */
@RunWith(RobolectricTestRunner::class)
class RoomChatSettingsTest : RoomChatFixture() {
    private fun settings(slowModeSeconds: Int, hostsOnly: Boolean) = tree.set("/room-chat-meta/$club/$room/settings",
        JsonParser.parseString("""{"slowModeChatInterval":$slowModeSeconds,"privilegedChat":$hostsOnly,"linksAllowed":true}"""))

    @Test
    fun whileOnlyHostsMayPostTheMembersInputMakesWayForTheNotice() {
        openChat()
        settings(0, true)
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
        tree.set("/room-chat-data/images/$club/$room", JsonParser.parseString("""{
            "i1":{"imageUrl":"$uploads/a.png","serverTimestamp":1000,"pushKey":"i1"},
            "i2":{"imageUrl":"$uploads/b.png","serverTimestamp":2000,"pushKey":"i2"},
            "i3":{"imageUrl":"","serverTimestamp":3000,"pushKey":"i3"}}"""))
        assertTrue(driver.tap("settings"))
        driver.settle { driver.find("tv_view_images") != null }
        assertTrue(driver.tap("tv_view_images"))
        driver.settle { (driver.find("imageListRV") as? RecyclerView)?.adapter != null }
        val shown = ((driver.find("imageListRV") as RecyclerView).adapter as ImageChatAdapter).images
        assertEquals(listOf("i2", "i1"), shown.map { it.pushKey })
    }

}
