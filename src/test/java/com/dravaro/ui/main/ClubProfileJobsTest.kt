/*
 * Robolectric tests that drive the signed-in app through the RoomsJobs helpers against an
 * in-process backend, then check the screen dump, Prefs and the backend store's maps. Each test
 * seeds the store with users, clubs or zaps, launches the app, taps views by id or text, and waits
 * with driver.settle until a condition holds. passTime moves the app's delayed steps forward.
 * Backend observers record headers or query parameters, so a test can check what the app sent as
 * well as what it shows.
 */
package com.dravaro.ui.main

import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.dravaro.ui.zap.briraRio.AllBriraRioListFragment
import com.pixplicity.easyprefs.library.Prefs
import gg.veldafen.android.FeedsFixture
import host.launchSignedIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

/** From the rooms list to the user's own page: switching the primary club, and the club banner. */
@RunWith(RobolectricTestRunner::class)
class ClubProfileJobsTest : RoomsJobs() {
    @Test
    fun switchingThePrimaryClubOnTheProfileReloadsTheListAsThatClub() {
        // A thread-safe list, because the observer may run off the test thread while the test
        // reads it.
        val asked = CopyOnWriteArrayList<String>()
        // Records the x-profile header of every home-list request; the last one is later compared
        // to the new club's token.
        services.backend.observe("GET", "/api/v3/rooms/home") { call, _ -> asked += call.header("x-profile") }
        openRooms()
        closeTheCoachmark()
        // Made after the list has loaded, so the app does not yet know the user owns this second
        // club.
        val club = store.newClub(Prefs.getString("user_id", ""), "Asha Plays", "Club")
        // my clubs are read again each time the list comes back
        driver.tap("ivProfile")
        driver.settle { shows("#clubName") }
        // not known yet: the club row offers no switch
        assertNull(driver.command("tap setting"))
        assertTrue(driver.screen(), shows("#club_info") && !shows("#expand_icon_club"))
        assertNull(driver.command("back"))
        driver.tap("back_icon")
        // The new club reaches owned_club_list only after the list reloads; until then the switch
        // is missing, as checked above.
        driver.settle { Prefs.getString("owned_club_list", "").orEmpty().contains("Asha Plays") }

        driver.tap("ivProfile")
        // The primary club is still the user's own profile, named "asha rao".
        driver.settle { shows("#clubName \"asha rao\"") }
        driver.tap("setting")
        driver.settle(1000) { driver.find("club_info") != null }
        driver.tap("club_info")
        driver.settle(1000) { shows("#club_name \"Asha Plays\"") }
        // Picking the club in the list makes it the primary club and returns to the profile under
        // its name.
        driver.tap("Asha Plays")
        driver.settle { shows("#clubName \"Asha Plays\"") }
        // The switch persists both token and name to Prefs.
        assertEquals(club["clubToken"], Prefs.getString("primary_club_token", ""))
        assertEquals("Asha Plays", Prefs.getString("primary_club_name", ""))

        // Cleared so that only requests made after the switch count.
        asked.clear()
        driver.tap("back_icon")
        // Waits for both a fresh request and the resumed list, so asked.last() reflects the
        // reload.
        driver.settle { asked.isNotEmpty() && roomsList() != null }
        assertEquals(club["clubToken"], asked.last())
    }

    @Test
    fun aClubTheUserIsNotInOpenedFromItsPushOffersToFollowIt() {
        // bob owns the club, so the signed-in user is not a member.
        val club = store.newClub(store.newUser("bob", "kumar", "+91 9000000002")["_id"] as String, "Chess Club", "Club")
        driver.launchSignedIn(services.backend, "zaps" to true)
        driver.settle()
        // The push carries the club's id under profileId with the openProfile action; its title is
        // the text the next step waits for.
        driver.push(mapOf("profileId" to club["_id"] as String, "action" to "openProfile", "title" to "Chess Club", "description" to "is live"))
        driver.settle { shows("Chess Club") }
        driver.tap("Chess Club")
        // the app opens the club 500 ms later
        driver.settle()
        driver.passTime(500)
        driver.settle { shows("#clubName \"Chess Club\"") }
        // A non-member sees the Follow state.
        assertEquals("Follow", (driver.find("follow_state_button") as TextView).text.toString())
    }

    @Test
    fun aPushWithoutAGroupShowsOnlyItsOwnNotification() {
        val club = store.newClub(store.newUser("bob", "kumar", "+91 9000000002")["_id"] as String, "Chess Club", "Club")
        driver.launchSignedIn(services.backend, "zaps" to true)
        driver.settle()
        driver.push(mapOf("profileId" to club["_id"] as String, "action" to "openProfile", "title" to "Chess Club", "description" to "is live"))
        driver.settle { shows("Chess Club") }
        // no empty summary beside it
        val shown = driver.screen().lines().filter { it.startsWith("-- notification") }
        // The notification joins title and description as "title: description", and no
        // notification with empty text is listed.
        assertTrue(driver.screen(), "-- notification \"Chess Club: is live\"" in shown && "-- notification \"\"" !in shown)
    }

    @Test
    fun theCollegeOnTheUsersOwnProfileOpensTheCollegePageWhereAZapOpensItsZapBacks() {
        openRooms()
        closeTheCoachmark()
        // Sets the signed-in user's college directly in the store after sign-in.
        store.users.values.single { it["_id"] == Prefs.getString("user_id", "") }["institute"] = "City College"
        // a classmate's zap, and a zap-back to it
        val bob = store.newUser("bob", "das", "+919000000002").also { it["institute"] = "City College" }
        val carol = store.newUser("carol", "sen", "+919000000003")
        // Each new user already has a club; its clubToken is the profile the zap is posted as.
        fun token(user: Map<String, Any>) = store.clubs.values.first { it["userId"] == user["_id"] }["clubToken"] as String
        val zap = FeedsFixture.postZap(services.backend, token(bob), "https://example.com/bob1.png")
        // Passing the first zap as parent makes carol's post a zap-back to it.
        FeedsFixture.postZap(services.backend, token(carol), "https://example.com/carol1.png", parent = zap)
        driver.tap("ivProfile")
        // The profile shows the college under the short label "CC".
        driver.settle { shows("#greduation_info_tv \"CC\"") }
        driver.tap("greduation_info_tv")
        driver.settle { shows("#collegeName \"City College\"") }
        assertTrue(driver.screen(), shows("#collegeName \"City College\""))

        // a tap on the zap's zap-back count opens its zap-backs, in the rooms tab's graph
        driver.settle { driver.find("briraRioCount") != null }
        // tap returns whether the view was found and tapped.
        assertTrue(driver.screen(), driver.tap("briraRioCount"))
        driver.settle { shows("zapped back") }
        // Carol's name with the shimmer loader gone means the zap-back list has loaded.
        assertTrue(driver.screen(), shows("#name \"carol_sen") && !shows("#shimmerLayout"))
    }

    @Test
    fun theOwnerSetsTheClubBannerFromAPickedImageAndRemovesIt() {
        openRooms()
        closeTheCoachmark()
        driver.tap("ivProfile")
        driver.settle { driver.find("coverIv") != null }
        val home = driver.activity!!
        // The store's own map, so later reads see what the backend writes.
        val details = store.profileOf(Prefs.getString("primary_club_token", ""))["details"] as Map<*, *>
        // an image that cannot be read is not uploaded, and sets no banner
        val asked = CopyOnWriteArrayList<String>()
        // Records the reason query of each upload-URL request.
        services.backend.observe("GET", "/api/v1/uploadUrl") { call, _ -> asked += call.query["reason"] }
        // A file that does not exist.
        pickBanner(File(home.cacheDir, "gone.jpg"))
        // The app still asks for one upload URL, then needs a further 1500 ms before the checks
        // below.
        driver.settle { asked.size == 1 }
        driver.settle(1500)
        assertTrue(store.uploads.isEmpty() && details["coverImageUrl"] == null)

        // Any non-empty readable file will do; the bytes themselves do not matter.
        pickBanner(File(home.cacheDir, "banner.jpg").apply { writeBytes(ByteArray(3000) { 7 }) })
        driver.settle { details["coverImageUrl"] != null }
        // the image went to the upload URL first, and that URL became the banner
        assertEquals(1, store.uploads.size)
        // The banner is the upload URL ending in the stored upload's key.
        assertTrue(details["coverImageUrl"].toString().endsWith("/uploads/" + store.uploads[0]))

        // the profile's edit page
        driver.tap("edit_details_btn")
        driver.settle { driver.find("remove_banner") != null }
        driver.tap("remove_banner")
        // Removal leaves an empty string, not null.
        driver.settle { details["coverImageUrl"] == "" }
        assertEquals("", details["coverImageUrl"])
    }

    @Test
    fun theOwnerSetsTheClubPictureFromAPickedImageOnTheEditPage() {
        openRooms()
        closeTheCoachmark()
        driver.tap("ivProfile")
        driver.settle { driver.find("edit_details_btn") != null }
        driver.tap("edit_details_btn")
        driver.settle { driver.find("club_image") != null }
        val club = store.profileOf(Prefs.getString("primary_club_token", ""))

        // The image comes from the onboarding helper and is picked through the club_image view
        // instead of the banner.
        pickBanner(gg.veldafen.android.ui.onBoarding.picture("picture.png"), "club_image")
        driver.settle { club["thumbnailUrl"].toString().contains("/uploads/") }
        // the picture went to its upload URL, and that URL became the club's picture
        assertEquals(1, store.uploads.size)
        assertTrue(club["thumbnailUrl"].toString().endsWith("/uploads/" + store.uploads[0]))

        // on her page, which fetches the club again 500 ms after the edit page closes, a tap on the picture shows it
        // on its own page, whose back arrow shows and leads back
        driver.tap("back_icon")
        driver.settle { driver.find("clubImage") != null }
        driver.passTime(500)
        driver.settle()
        driver.tap("clubImage")
        // A long wait, as the picture's drawable is loaded asynchronously.
        driver.settle(10_000) { (driver.find("profile_icon") as? ImageView)?.drawable != null }
        assertTrue(driver.screen(), (driver.find("profile_icon") as? ImageView)?.drawable != null && (driver.find("back_icon") as ImageView).drawable != null)
        driver.tap("back_icon")
        driver.settle { driver.find("edit_details_btn") != null }
        // Back leads to the edit page, and the picture page is gone.
        assertTrue(driver.screen(), driver.find("edit_details_btn") != null && driver.find("profile_icon") == null)
    }
}
