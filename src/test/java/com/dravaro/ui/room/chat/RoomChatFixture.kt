package com.dravaro.ui.room.chat

import com.dravaro.ui.room.container.tapTheRoomAllowingAlarms
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import database.StreamerDatabaseClient
import host.Driver
import host.launchSignedIn
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Rule
import services.Services

/** Where each room chat job starts: Home, the Rooms tab, another user's chat room, then its chat (part P8). */
abstract class RoomChatFixture {
    @get:Rule
    val services = Services()
    protected val driver = Driver()
    protected val tree get() = services.backend.tree
    protected lateinit var club: String
    protected lateinit var room: String

    @After
    fun close() = driver.close()

    /** Another user's chat room, listed on the Rooms tab; the signed-in user opens it and lands on its chat. */
    protected fun openChat(): Map<String, Any> {
        val host = services.backend.store.newUser("hema", "iyer", "+91 9000000002")
        services.backend.store.run {
            room = newId()
            club = newClub(host["_id"] as String, "Readers", "Club")["_id"] as String
            rooms[room] = linkedMapOf("_id" to room, "name" to "Book Talk", "type" to "Room", "roomType" to "chat",
                "clubId" to club, "userId" to host["_id"], "agoraChannel" to "channel-$room", "inviteCode" to newCode(),
                "status" to "active", "createdAt" to now(), "details" to linkedMapOf<String, Any>(),
                "members" to mutableListOf(host["_id"]))
        }
        val user = driver.launchSignedIn(services.backend, "zaps" to false)
        driver.settle { driver.find("Book Talk") != null }
        // Entering a room first asks to allow alarms and reminders: the user allows them and taps the room again.
        driver.tapTheRoomAllowingAlarms("Book Talk")
        driver.settle(8000) { driver.find("payments_text") != null }
        assertNotNull(driver.screen(), driver.find("payments_text"))
        return user
    }

    protected fun chatFragment(): RoomChatFragment {
        fun all(fm: androidx.fragment.app.FragmentManager): List<androidx.fragment.app.Fragment> = fm.fragments.flatMap { listOf(it) + all(it.childFragmentManager) }
        return all((driver.activity as androidx.fragment.app.FragmentActivity).supportFragmentManager).filterIsInstance<RoomChatFragment>().single()
    }

    protected fun messages(): List<JsonObject> =
        tree.get("/room-chat/$club/$room/message")?.takeIf { it.isJsonObject }?.asJsonObject
            ?.entrySet()?.map { it.value.asJsonObject } ?: emptyList()

    /** A message of the room's host, as her app writes it to the realtime tree. */
    protected fun fromHema(key: String, text: String, replyTo: String? = null) = tree.set("/room-chat/$club/$room/message/$key", hemas(text, replyTo))

    protected fun hemas(text: String, replyTo: String? = null, at: Long = System.currentTimeMillis()) = JsonParser.parseString(
        """{"message":"$text","sender":"hema iyer","senderId":"user-hema","serverTimestamp":$at,
           "clientTimestamp":${System.currentTimeMillis()},"profilePic":"","type":"chat","status":"success","role":"host"
           ${replyTo?.let { ""","replyToMessageId":"$it"""" } ?: ""}}""")

    /** Whether [v] ends within the screen's width, no part of it drawn past the right edge. */
    protected fun endsOnScreen(v: android.view.View) = IntArray(2).also { v.getLocationOnScreen(it) }[0] + v.width <= v.rootView.width

    protected fun localCopies(): List<String> {
        val db = StreamerDatabaseClient.streamerDatabase!!.openHelper.readableDatabase
        return db.query("SELECT message FROM chat_messages_table").use { c ->
            generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList()
        }
    }
}
