/*
 * Builds a zap-back through the real screens: bob posts a zap, and the user finds him through
 * search and follows him. Back on Friends, zap_back on bob's card opens the creator, and a gallery
 * photo saved in the editor is posted. The new zap must point to bob's zap as its parent and to
 * the user's club as its profile.
 */
package com.example.turnip_media_creator.view.activity

import gg.veldafen.android.FeedsFixture
import gg.veldafen.stub.Backend
import host.Driver
import host.launchSignedIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** A zap-back: from a friend's zap in the feed, the creator opens and the new zap is posted under it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ZapBackTest {
    private lateinit var backend: Backend
    private lateinit var fixture: CreatorFixture
    private val driver = Driver()

    @Before
    fun startBackend() {
        backend = Backend.start(0)
        System.setProperty("turnip.backend.url", backend.url())
        fixture = CreatorFixture(backend, driver)
    }

    @After
    fun stop() {
        driver.close()
        backend.stop()
    }


    @Test
    fun aZapBackFromAFriendsZapIsPostedUnderIt() {
        val bob = backend.store.newUser("bob", "shah", "+91 9000000003")
        val bobProfile = backend.store.clubs.values.first { it["userId"] == bob["_id"] }
        val user = driver.launchSignedIn(backend, "zaps" to true)
        val me = backend.store.clubs.values.first { it["userId"] == user["_id"] }
        // Bob's zap is posted with his club token, so the feed shows it as his.
        val bobsZap = FeedsFixture.postZap(backend, bobProfile["clubToken"] as String, backend.url() + "/assets/creator/bobs-zap.png")
        // the user finds bob through the feed's search, follows him and comes back to Friends, which shows his zap
        assertTrue(driver.tap("searchIcon"))
        driver.settle()
        assertTrue(driver.type("searchTextView", "bob"))
        // Time is moved on after typing before the result row is awaited.
        driver.passTime(1000)
        driver.settle(3000) { driver.find("bob shah") != null }
        assertTrue(driver.tap("bob shah"))
        driver.settle(3000) { driver.find("follow_state_button") != null }
        assertTrue(driver.tap("follow_state_button"))
        // Waits until the backend records the follow, so the feed fetched on return includes bob.
        driver.settle(3000) { backend.store.follows[me["_id"]]?.contains(bobProfile["_id"]) == true }
        driver.back()
        driver.settle()
        // The second back leaves search for the Friends feed, where zap_back appears on bob's
        // card.
        driver.back()
        driver.settle(6000) { driver.find("zap_back") != null }

        assertTrue(driver.tap("zap_back"))
        driver.settle()
        val creator = driver.activity as MediaCreatorActivity
        assertTrue(driver.tap("Camera"))
        driver.settle()
        fixture.pickFromGallery()
        val editor = fixture.editor()
        assertTrue(driver.tap("Save"))
        driver.settle()
        driver.settle()
        // Bob's zap plus the zap-back makes two.
        driver.settle(10000) { backend.store.zaps.size == 2 }

        val zapBack = backend.store.zaps.values.last()
        // The zap-back's parent is bob's zap, so it is posted under that zap.
        assertEquals(bobsZap, zapBack.parent)
        assertEquals(me["_id"], zapBack.profile)
    }
}
