/*
 * Opens the share sheet from the options of bob's card and checks what each share target receives.
 * Each test empties the driver's opened intents just before its final tap, so that single() sees
 * only the intent from that tap. The "Share to" link ends in c=0 and the WhatsApp link ends in
 * c=2. Both tests then check that the app did not crash.
 */
package com.dravaro.ui.zap.home

import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import host.Driver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import services.Services

/** A feed card's share sheet: "Share to" hands the zap's link to the app the user picks (ui.handlers.ActionClickListener 1);
 *  WhatsApp gets the zap's picture through the app's FileProvider with the link (player.ClickActionListener 4). */
@RunWith(RobolectricTestRunner::class)
class ZapShareTest {
    @get:Rule
    val services = Services()
    private val driver = Driver()
    private val app get() = RuntimeEnvironment.getApplication()
    private val feed = ZapFeedScreen(services, driver)

    @After
    fun close() = driver.close()

    @Test
    fun shareToHandsTheZapsLinkToTheAppTheUserPicks() {
        val bobsZap = feed.openFriendsFeed()
        assertTrue(feed.tapOnCard("bob", "zap_options"))
        driver.settle(500)
        assertTrue(driver.tap("tv_share"))
        driver.settle(2000) { driver.find("shareToContainer") != null }
        // The zap's own id is part of the pattern, so a link to a different zap fails the match.
        val link = Regex("http://[^/]+/zaps/$bobsZap\\?c=")

        // Takes and discards the intents opened up to this point, so the single() below sees only
        // the chooser.
        driver.takeOpened()
        assertTrue(driver.tap("shareToContainer"))
        driver.settle(2000)
        val chooser = driver.takeOpened().single()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The one-argument getParcelableExtra is deprecated on newer APIs, but it still returns
        // the wrapped intent.
        @Suppress("DEPRECATION")
        val sent = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, sent.action)
        // Appending 0$ requires the link to end with c=0.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT)!!.contains(Regex("${link.pattern}0$")))

        assertTrue(driver.takeCrashes().isEmpty())
    }

    @Test
    fun whatsAppGetsTheZapsPictureAndLink() {
        val bobsZap = feed.openFriendsFeed()
        assertTrue(feed.tapOnCard("bob", "zap_options"))
        driver.settle(500)
        assertTrue(driver.tap("tv_share"))
        driver.settle(2000) { driver.find("whatsappContainer") != null }

        // Discards earlier intents, so the WhatsApp intent is the only one left for single().
        driver.takeOpened()
        assertTrue(driver.tap("whatsappContainer"))
        driver.settle(2000)
        val sent = driver.takeOpened().single()
        assertEquals(Intent.ACTION_SEND, sent.action)
        assertEquals("com.whatsapp", sent.`package`)
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT)!!.contains(Regex("http://[^/]+/zaps/$bobsZap\\?c=2$")))
        @Suppress("DEPRECATION")
        val picture = sent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The picture must come through the app's FileProvider authority, not through a file URI.
        assertEquals("content://gg.veldafen.android.fileprovider", "${picture.scheme}://${picture.authority}")
        // Decoding the stream proves that the URI resolves to a readable image, not just that it
        // is well formed.
        assertNotNull(app.contentResolver.openInputStream(picture)!!.use { BitmapFactory.decodeStream(it) })

        assertTrue(driver.takeCrashes().isEmpty())
    }
}
