/*
 * Exercises the room chat inside another user's room. Each test starts from
 * RoomChatFixture.openChat and then drives the chat through its views, through direct writes to
 * the backend's realtime tree (fromHema, hemas, tree.set and tree.update), or through an MQTT
 * client publishing to the test broker. Results are read back from four places: tree paths under
 * /room-chat, /room-chat-meta, /room-chat-data and /room-offset; the app's local chat table via
 * localCopies; the chat fragment's view models; and the views on screen. Every check waits on a
 * driver.settle condition, since messages reach the list asynchronously.
 */
package com.dravaro.ui.room.chat

import com.example.tunrip_mqtt.data.ChatData
import com.example.tunrip_mqtt.data.ChatPayload
import com.google.gson.Gson
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.eclipse.paho.client.mqttv3.MqttClient
import org.eclipse.paho.client.mqttv3.MqttMessage
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence
import ui.util2.MessageDateFormatter

/** The room chat's jobs from the launcher: texts, hearts and who gave them, deleting and copying, the room's online count. */
@RunWith(RobolectricTestRunner::class)
class RoomChatJobsTest : RoomChatFixture() {
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the start's text is measured, so a long text is wider than the screen
    fun aSentTextGoesToTheRoomAndAMembersReplyShowsWithItAndIsKept() {
        openChat()
        // Both texts are longer than a screen line, so wrapping is exercised.
        val mine = "Hello room, we will walk from the old gate past the bazaar to the river before the sun sets"
        val hers = "Welcome Asha, the buses will still stop at the old gate, so meet us there at six"
        assertTrue(driver.type("payments_text", mine))
        assertTrue(driver.tap("submit_btn"))
        driver.settle(6000) { messages().any { it["message"]?.asString == mine } }
        // single() also asserts the send produced exactly one message in the tree.
        val sent = messages().single()
        assertEquals("asha rao", sent["sender"].asString)
        // The room's meta counter reads 1 after this first message.
        assertEquals(1L, tree.get("/room-chat-meta/$club/$room/counter").asLong)
        driver.settle(3000) { driver.find(mine) != null }
        assertNotNull(driver.find(mine))

        // Hema answers with a reply to it: her row shows the message it replies to.
        fromHema("m-hema", hers, replyTo = sent["pushKey"].asString)
        // The wait covers both the reply text and its quote view, since they may appear on
        // different passes.
        driver.settle(6000) { driver.find(hers) != null && driver.find("ReplyMessageView") != null }
        assertNotNull(driver.find(hers))
        // The own message is matched against a messageText view after trimming, so padding around
        // the text does not matter.
        assertTrue(driver.views().any { driver.idName(it) == "messageText" && (it as android.widget.TextView).text.trim() == mine })
        // Both texts are also kept in the app's local chat_messages_table.
        assertTrue(localCopies().containsAll(listOf(mine, hers)))
        // the texts wrap within the screen and read whole: hers, its quote in Hema's row and Hema's reply
        val texts = driver.views().filter { driver.idName(it) == "messageText" }.map { it as android.widget.TextView }
        // There are three messageText views: the sent message, its quoted copy inside the reply,
        // and the reply.
        assertEquals(3, texts.size)
        texts.plus(driver.find("ReplyMessageView")!!).forEach { assertTrue(driver.screen(), endsOnScreen(it)) }
        // The last line ending at text.length means the layout shows every character, with nothing
        // cut off.
        texts.forEach { assertEquals(it.text.length, it.layout.getLineEnd(it.layout.lineCount - 1)) }
    }

    @Test
    fun aReplysQuoteKeepsAboveItsTextAndTheTextsReadLightOnTheirBubbles() {
        openChat()
        fromHema("m-1", "Mics open at 8")
        // the list keeps a row only when its server time is later than the first row's: the reply comes a moment later
        tree.set("/room-chat/$club/$room/message/m-2", hemas("See you there", "m-1", at = System.currentTimeMillis() + 1))
        driver.settle(6000) { driver.find("ReplyMessageView")?.isShown == true && driver.find("See you there") != null }
        val quote = driver.find("ReplyMessageView") as android.view.ViewGroup
        val text = driver.find("See you there") as android.widget.TextView
        val top = { v: android.view.View -> IntArray(2).also { v.getLocationOnScreen(it) }[1] }
        // The quote's bottom edge must sit at or above the top of the text's content, that is the
        // text view's top plus its top padding.
        assertTrue(top(quote) + quote.height <= top(text) + text.paddingTop)
        val light = RuntimeEnvironment.getApplication().getColor(gg.veldafen.android.R.color.turnipWhite)
        // The reply text, the quoted text and the quoted sender name all use the same light
        // colour.
        assertEquals(listOf(light, light, light), listOf(text, quote.findViewById<android.widget.TextView>(gg.veldafen.android.R.id.messageText),
            quote.findViewById<android.widget.TextView>(gg.veldafen.android.R.id.userName)).map { it.currentTextColor })
    }

    @Test
    fun aMembersRowsThatComeTogetherFillTheChatAndTheNewestComesIntoView() {
        openChat()
        fromHema("m-0", "Row 0")
        driver.settle(6000) { driver.find("Row 0") != null }
        // seven more come together (the list gets them before it lays out again), each with its own server time
        val now = System.currentTimeMillis()
        // One update writes seven children with times now+1 to now+7, so all arrive together in
        // strictly increasing order.
        tree.update("/room-chat/$club/$room/message", JsonObject().apply { (1..7).forEach { add("m-$it", hemas("Row $it", at = now + it)) } })
        driver.settle(6000) { driver.find("Row 7") != null }
        // her picture keeps to its place beside her name, so the rows stay readable and the newest is on screen
        val shown = { text: String -> driver.find(text)?.getGlobalVisibleRect(android.graphics.Rect()) == true }
        // The newest row must be visible, along with at least four of the eight rows before it.
        assertTrue(driver.screen(), shown("Row 7") && (0..6).count { shown("Row $it") } >= 4)
    }

    @Test
    fun aTapOnTheNewMessagesCountTakesTheChatDownToThem() {
        openChat()
        val now = System.currentTimeMillis()
        // Twelve rows, Row 0 to Row 11, arrive in one update.
        tree.update("/room-chat/$club/$room/message", JsonObject().apply { (0..11).forEach { add("m-$it", hemas("Row $it", at = now + it)) } })
        driver.settle(6000) { driver.find("Row 11") != null }
        val shown = { text: String -> driver.find(text)?.getGlobalVisibleRect(android.graphics.Rect()) == true }
        // Three upward scrolls move the list away from the bottom, so a new row does not come into
        // view by itself.
        repeat(3) { driver.scroll("chatsRV", "up"); driver.settle() }
        // scrolled up, she gets a new one: the count tells of it, and a tap on it shows it
        tree.set("/room-chat/$club/$room/message/m-12", hemas("Row 12", at = now + 12))
        driver.settle(6000) { driver.find("tv_new_message_count") != null }
        assertEquals("1", (driver.find("tv_new_message_count") as android.widget.TextView).text.toString())
        // The count shows 1, and the new row stays off screen until the count is tapped.
        assertTrue(driver.screen(), !shown("Row 12"))
        assertTrue(driver.tap("tv_new_message_count"))
        driver.settle(3000) { shown("Row 12") }
        assertTrue(driver.screen(), shown("Row 12"))
    }

    @Test
    fun theSameTextAgainWithinTheTimeoutIsRefused() {
        openChat()
        driver.type("payments_text", "Hello room")
        driver.tap("submit_btn")
        // The second send is identical text, which is what the refusal depends on.
        driver.settle(6000) { messages().size == 1 }
        driver.type("payments_text", "Hello room")
        driver.tap("submit_btn")
        driver.settle(2000) { driver.find("tv_chat_error") != null }
        assertEquals(1, messages().size)
        // The refused text stays in the input, and the error text contains "30".
        assertEquals("Hello room", (driver.find("payments_text") as android.widget.EditText).text.toString())
        assertTrue((driver.find("tv_chat_error") as android.widget.TextView).text.contains("30"))
        // Another text goes through.
        driver.type("payments_text", "Second thought")
        driver.tap("submit_btn")
        driver.settle(6000) { messages().size == 2 }
        assertEquals(2, messages().size)
    }

    /** ChatMessageSheet's actions as the fragment answers them (no screen of the app opens that sheet yet). */
    @Test
    fun onlyTheSendersOwnMessageIsSoftDeletedAndCopyFillsTheClipboard() {
        openChat()
        driver.type("payments_text", "Mine")
        driver.tap("submit_btn")
        fromHema("m-2", "Hers")
        // Waits on the fragment's view model, not the screen, since the test calls the fragment's
        // handlers directly.
        driver.settle(6000) { chatFragment().chatViewModel.messages.size == 2 }
        val f = chatFragment()
        val (mine, hers) = f.chatViewModel.messages.partition { it.message == "Mine" }.let { it.first.single() to it.second.single() }
        // The handler is called on her message first and then on mine. Only mine is flagged
        // deleted afterwards.
        f.onFileAction(hers.pushKey, hers)
        f.onFileAction(mine.pushKey, mine)
        driver.settle(3000) { tree.get("/room-chat/$club/$room/message/${mine.pushKey}/deleted")?.asBoolean == true }
        assertTrue(tree.get("/room-chat/$club/$room/message/${mine.pushKey}/deleted").asBoolean)
        assertTrue(tree.get("/room-chat/$club/$room/message/m-2/deleted").let { it == null || it.isJsonNull || !it.asBoolean })
        // Deletion only sets a flag, so both children remain in the tree.
        assertEquals(2, messages().size)
        f.onCopy(hers.message)
        val clipboard = RuntimeEnvironment.getApplication().getSystemService(android.content.ClipboardManager::class.java)
        assertEquals("Hers", clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun theChatFollowsTheRoomsOnlineCountFromTheBroker() {
        openChat()
        // The chat subscribes the room's meta topic through the registered RoomMessenger; another
        // member's phone then reports itself in the room, and the backend sends the room's count.
        val phone = MqttClient(services.broker.uri, "hema-phone", MemoryPersistence())
        phone.connect()
        // The client is disconnected in finally, so it closes even when settle throws.
        try {
            // The heartbeat names the room view, the member and this room's id, which is what the
            // count of 1 is traced from.
            phone.publish("/be/hb/", MqttMessage("""{"view":"room","userId":"user-hema","room":{"roomId":"$room"}}""".toByteArray()))
            // Waits up to 10 s, since the count comes back by way of the broker and the backend.
            driver.settle(10000) { chatFragment().roomViewModel.onlineMemberCount.value == 1 }
        } finally {
            phone.disconnect()
        }
        assertEquals(1, chatFragment().roomViewModel.onlineMemberCount.value)
    }

    @Test
    fun aMembersMessageFromHerPhoneShowsWithHerNameAndTime() {
        openChat()
        // what her app publishes for a message, as README's example does
        val sent = ChatData("chat", "user-hema", null, "hema iyer", "", null, "host", ChatPayload("m-1", null, null, null, null, null, "Hi all", null))
        val phone = MqttClient(services.broker.uri, "hema-phone", MemoryPersistence())
        phone.connect()
        // The message is published as Gson JSON on the room's chat topic under /be/chat/.
        try { phone.publish("/be/chat/$club/$room/", MqttMessage(Gson().toJson(sent).toByteArray())) } finally { phone.disconnect() }
        driver.settle(6000) { driver.find("Hi all") != null }
        val shown = { id: String -> driver.views().filter { driver.idName(it) == id }.map { (it as android.widget.TextView).text.toString() } }
        assertEquals(listOf("hema iyer"), shown("nameText"))
        // The expected time comes from the same formatter applied to the message's
        // clientTimestamp, so no fixed string is assumed.
        assertEquals(listOf(MessageDateFormatter.format(sent.clientTimestamp)), shown("timestampText"))
    }

    @Test
    fun tappingAMessageTogglesTheUsersHeart() {
        val user = openChat()
        fromHema("m-1", "Anyone here?")
        driver.settle(6000) { driver.find("Anyone here?") != null }
        // Heart counts live under the message's reactions, keyed by the reaction id as written
        // here.
        val hearts = "/room-chat/$club/$room/message/m-1/reactions/:turnip_heart:"
        assertTrue(driver.tap("Anyone here?"))
        driver.settle(6000) { tree.get(hearts)?.asLong == 1L }
        assertEquals(1L, tree.get(hearts).asLong)
        // The per-user record for the message under /room-chat-data holds exactly one entry after
        // the first tap.
        assertEquals(1, tree.get("/room-chat-data/reaction/$club/$room/m-1").asJsonObject.size())
        // A second tap, past the half-second guard, takes the heart back.
        driver.passTime(1000)
        // Waits until the view model records the user's own reaction, so the second tap reads as
        // taking the heart back.
        driver.settle(3000) { chatFragment().chatViewModel.messages.single().userReaction?.isNotEmpty() == true }
        assertTrue(driver.tap("Anyone here?"))
        driver.settle(6000) { tree.get(hearts)?.asLong == 0L }
        assertEquals(0L, tree.get(hearts).asLong)
    }

    @Test
    fun aLongPressOnAMessagesHeartListsWhoReacted() {
        openChat()
        // The reaction list is written before the message, so it is in place when the row first
        // draws.
        tree.set("/room-chat-data/reaction/$club/$room/m-1", com.google.gson.JsonParser.parseString(
            """{"user-hema":{"userReaction":{":turnip_heart:":{"reactionId":":turnip_heart:","userName":"hema iyer","userProfilePic":""}}}}"""))
        fromHema("m-1", "Anyone here?")
        // The count is set separately from the per-user record, and it is the value shown in
        // tv_recation_count.
        tree.set("/room-chat/$club/$room/message/m-1/reactions/:turnip_heart:", com.google.gson.JsonPrimitive(1))
        driver.settle(6000) { driver.views().any { it is gg.veldafen.chat.ui.widgets.EmojiReactionView } }
        // The long press goes on the reaction's count view, not on the message text.
        assertTrue(driver.hold("countText"))
        driver.settle(6000) { driver.find("tvUserName") != null }
        assertEquals(driver.screen(), "hema iyer", (driver.find("tvUserName") as android.widget.TextView).text.toString())
        assertEquals("1", (driver.find("tv_recation_count") as android.widget.TextView).text.toString())
    }

    @Test
    fun aLongPressOnAMembersMessageOpensHerOptionsAndBlocksHer() {
        openChat()
        fromHema("m-1", "Anyone here?")
        driver.settle(6000) { driver.find("Anyone here?") != null }
        assertTrue(driver.hold("Anyone here?"))
        driver.settle(3000) { driver.find("block_container") != null }
        assertTrue(driver.tap("block_container"))
        driver.settle(3000) { driver.find("block_confirm") != null }
        // The dialog's Block button is tapped after block_confirm appears.
        assertTrue(driver.screen(), driver.tap("Block"))
        driver.settle(3000) { driver.find("hema iyer is blocked") != null }
        assertNotNull(driver.screen(), driver.find("hema iyer is blocked"))
        // The long press gave no heart.
        assertTrue(tree.get("/room-chat/$club/$room/message/m-1/reactions").let { it == null || it.isJsonNull })
    }

    @Test
    fun leavingTheChatKeepsHowFarTheUserHasRead() {
        val user = openChat()
        driver.type("payments_text", "Hello room")
        driver.tap("submit_btn")
        driver.settle(6000) { chatFragment().chatViewModel.messages.size == 1 }
        fromHema("m-2", "Hi Asha")
        driver.settle(6000) { driver.find("Hi Asha") != null }
        driver.back()
        // The read offset is stored per user, club and room.
        val offset = "/room-offset/${user["_id"]}/$club/$room"
        driver.settle(6000) { tree.get(offset) != null }
        // The saved offset points at m-2, the last message shown before leaving.
        assertEquals("m-2", tree.get("$offset/ReadOffsetPushID").asString)
        assertEquals(1L, tree.get("$offset/ReadOffsetCounter").asLong)
    }
}
