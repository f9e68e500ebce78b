/*
 * Drives the signed-in app through profiles and clubs reached from Home. Each test seeds users,
 * clubs, rooms, zaps or follows straight into backend.store, then opens a profile, most often
 * through a tapped push via openFromPush. It then taps and types through driver and asserts both
 * on shown views and on what the store holds afterwards. pass advances the main looper's clock
 * until a condition holds, and driver.settle waits on a condition with a timeout. The private
 * helpers react, tapReaction and shown serve the reaction checks: one posts a reaction over HTTP,
 * one taps it in a zap list, and one finds a fragment by type.
 */
package com.dravaro.ui.club

import android.app.NotificationManager
import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import gg.veldafen.android.R
import com.google.firebase.messaging.RemoteMessage
import gg.veldafen.android.fcm.service.TurnipFCMService
import host.launchSignedIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Profiles and clubs as a signed-in user reaches them from Home: a push that opens a profile, following, lists, editing. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1400dp")
class ClubFromHomeTest : ClubFixture() {
    @Test
    fun aPushOpensAProfileThatIsFollowedAndListsItsFollowers() {
        // me is the signed-in user's map: its accessToken keys the user in backend.store.users,
        // and its _id finds the user's own profile through profileOf.
        val me = driver.launchSignedIn(backend, "zaps" to true)
        // newUser returns a user map; profileOf turns it into the first club whose userId equals
        // that user's _id, so bob here is a profile map, not a user map.
        val bob = profileOf(backend.store.newUser("bob", "das", "+919000000002"))
        val app = RuntimeEnvironment.getApplication()
        // The messaging service is built and created through Robolectric, so its callbacks are
        // called here directly, as the platform would call them on a real push.
        val push = Robolectric.buildService(TurnipFCMService::class.java).create().get()

        // The token must reach the backend's stored user; the check further down waits for it,
        // because the upload does not finish within this call.
        push.onNewToken("push-token-1")
        // The data's action and profileId choose what the notification's tap opens, and title and
        // description give its shown text.
        push.onMessageReceived(RemoteMessage.Builder("sender@fcm").setMessageId("m1")
            .addData("title", "bob das").addData("description", "posted a zap")
            .addData("action", "openProfile").addData("profileId", bob["_id"] as String).build())
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // The notification is posted asynchronously, so this waits (up to 5000 ms) for one that
        // carries a content intent before picking it.
        driver.settle(5000) { notifications.allNotifications.any { it.contentIntent != null } }
        val shown = notifications.allNotifications.first { it.contentIntent != null }
        // The shown text is read from the android.messages extras array that MessagingStyle
        // notifications keep; the first message's text must equal the push's description.
        assertEquals("posted a zap", shown.extras.getParcelableArray("android.messages")!!.let { (it[0] as android.os.Bundle).getCharSequence("text").toString() })
        val user = backend.store.users[me["accessToken"]]!!
        // Waits up to 3 s for pushTokens to appear on the stored user; single then demands exactly
        // one token entry and throws if there are more or none.
        driver.settle(3000) { user["pushTokens"] != null }
        assertEquals("push-token-1", ((user["pushTokens"] as Map<*, *>).values.single() as Map<*, *>)["token"])

        // Sending the notification's content intent acts as the user's tap on it.
        shown.contentIntent.send()
        // the opened Home loads its feed before the profile opens (the app opens it 500 ms later)
        driver.settle(6000) { driver.activity!!.findViewById<android.view.View>(gg.veldafen.android.R.id.shimmerLayout)?.isShown == false }
        // pass moves the looper clock forward, which lets the delayed opening of the profile run;
        // clubName exists only once that screen is laid out.
        pass { driver.find("clubName") != null }
        assertEquals("bob das", text("clubName"))
        // A public profile not yet followed offers Follow; after the tap the button must read
        // Following and the store must record the follow.
        assertEquals("Follow", text("follow_state_button"))

        driver.tap("follow_state_button")
        // backend.store.follows maps a follower's profile id to the set of profile ids it follows.
        driver.settle(3000) { backend.store.follows[profileOf(me)["_id"]]?.contains(bob["_id"]) == true }
        // Comparing the whole set also proves no other follow was recorded.
        assertEquals(setOf(bob["_id"]), backend.store.follows[profileOf(me)["_id"]])
        assertEquals("Following", text("follow_state_button"))

        // subscribing to all of bob's events (notifications sheet, saved when it closes)
        driver.tap("notification_iv")
        // The sheet appears only as the looper runs, so pass waits for its rows before one is
        // tapped.
        pass { driver.find("all_events_tv") != null }
        driver.tap("all_events_tv")
        // The choice is stored in bob's subscriptions map, keyed by the subscriber's profile id;
        // pass re-reads it every step until that key appears.
        pass { (bob["subscriptions"] as Map<*, *>?)?.get(profileOf(me)["_id"]) != null }
        assertEquals("always", (bob["subscriptions"] as Map<*, *>)[profileOf(me)["_id"]])
        // reopened, the sheet draws the saved choice's row apart from the others
        driver.tap("notification_iv")
        pass { driver.find("all_events_tv") != null }
        // background.current is the drawable for the view's present state, so the saved row's
        // drawable must differ from an unsaved row's.
        fun drawn(id: String) = driver.find(id)!!.background?.current
        assertTrue(drawn("all_events_tv") != null && drawn("all_events_tv") != drawn("some_events_tv"))
        // Back closes the sheet, and waiting for its rows to go keeps the next tap off the sheet.
        driver.back()
        pass { driver.find("all_events_tv") == null }

        driver.tap("followers_container")
        // The followers list must show the signed-in user's own name, since that profile now
        // follows bob.
        pass { driver.find("asha rao") != null }
        // driver.screen() serves as the failure message, so a failing assertion reports what was
        // shown.
        assertTrue(driver.screen(), driver.find("asha rao") != null)
    }

    @Test
    fun aProfileThatCouldNotBeLoadedIsLoadedFromTryAgain() {
        driver.launchSignedIn(backend, "zaps" to true)
        val bob = profileOf(backend.store.newUser("bob", "das", "+919000000002"))
        // the server cannot find bob's profile when his push opens it
        backend.store.clubs.remove(bob["_id"] as String)
        // driver.push delivers a push with this data; here the test taps its shown text instead of
        // sending the content intent itself.
        driver.push(mapOf("profileId" to bob["_id"] as String, "action" to "openProfile", "title" to "bob das", "description" to "followed you"))
        driver.settle { driver.screen().contains("followed you") }
        assertTrue(driver.tap("followed you"))
        driver.settle()
        // passTime(500) moves past the delay before the profile screen opens, so the failed load
        // and its Try again can appear.
        driver.passTime(500)
        driver.settle { driver.find("Try again")?.isShown == true }
        // it is found again, and Try again loads it
        backend.store.clubs[bob["_id"] as String] = bob
        assertTrue(driver.screen(), driver.tap("Try again"))
        pass { driver.find("clubName") != null && text("clubName") == "bob das" }
        assertEquals("bob das", text("clubName"))
    }

    @Test
    fun aProfilesRoomsTabListsTheRoomsItHeld() {
        driver.launchSignedIn(backend, "zaps" to true, "rooms" to true)
        val bob = profileOf(backend.store.newUser("bob", "das", "+919000000002"))
        // The room is written straight into the store as ended, with bob's club and user ids and
        // bob as its only member, so the profile's rooms tab has one room to list by name.
        val room = backend.store.newId()
        backend.store.rooms[room] = linkedMapOf("_id" to room, "name" to "Friday Jam", "type" to "Room", "roomType" to "audio",
            "clubId" to bob["_id"], "userId" to bob["userId"], "agoraChannel" to "channel-$room", "inviteCode" to backend.store.newCode(),
            "status" to "ended", "createdAt" to backend.store.now(), "members" to mutableListOf(bob["userId"]))
        openFromPush(bob["_id"])
        // roomsListTitle is tapped to switch the profile's pager to its rooms list.
        assertTrue(driver.screen(), driver.tap("roomsListTitle"))
        pass { driver.find("Friday Jam")?.isShown == true }
        assertTrue(driver.screen(), driver.find("Friday Jam")!!.isShown)
    }

    @Test
    fun ownProfileIsEditedAndTheEditShowsInItsAuditLog() {
        val me = driver.launchSignedIn(backend, "zaps" to true)
        val bob = profileOf(backend.store.newUser("bob", "das", "+919000000002"))
        // bob is made to follow the signed-in profile, so bob's following list holds that profile
        // and leads back to it.
        backend.store.follows[bob["_id"] as String] = mutableSetOf(profileOf(me)["_id"] as String)
        // twenty older entries: the log's first page (20 a page) ends before the oldest
        repeat(20) { backend.store.activity.add(mapOf("id" to "old-$it", "action" to "club_updated", "clubId" to profileOf(me)["_id"]!!,
            "roomId" to "", "updatedAt" to "2026-01-01T10:00:00.000Z", "message" to "old change $it", "targetedByUserId" to me["_id"]!!)) }
        // The edit is reached through bob's profile: the following list first, then the signed-in
        // user's own profile.
        openFromPush(bob["_id"])

        driver.tap("following_container")
        pass { driver.find("asha rao") != null }
        driver.tap("asha rao")
        pass { driver.find("edit_details_btn") != null }
        assertEquals("asha rao", text("clubName"))

        // driver.type returns whether it found the field. No save is tapped, so settle waits for
        // the stored name itself to change.
        assertTrue(driver.screen(), driver.tap("edit_details_btn"))
        pass { driver.find("club_name") != null }
        assertTrue(driver.screen(), driver.type("club_name", "Asha Plays"))
        assertTrue(driver.screen(), driver.type("club_desc", "Chess on weekends"))
        driver.settle(3000) { profileOf(me)["name"] == "Asha Plays" }
        assertEquals("Asha Plays", profileOf(me)["name"])

        // Back must return to the profile, showing the new name, before its settings are opened.
        driver.tap("back_icon")
        pass { driver.find("setting") != null && text("clubName") == "Asha Plays" }
        driver.tap("setting")
        pass { driver.find("audit_club") != null }
        driver.tap("audit_club")
        pass { driver.find("audit_log_rv") != null }
        // The edit just made adds an entry that reads changed name, newer than the twenty seeded
        // ones.
        assertTrue(driver.screen(), driver.find("changed name") != null)

        // the list's last row fetches the next page (AuditLogRefreshAction)
        val log = driver.find("audit_log_rv") as RecyclerView
        // 21 entries in pages of 20 give a first page of 20 rows plus one row that fetches more.
        // Position 20 is that row, which must be bound before it can be found.
        log.scrollToPosition(20)
        pass { driver.find("fetch_next_tv") != null }
        assertTrue(driver.tap("fetch_next_tv"))
        // Once the next page arrives the count exceeds 21 (20 entries plus the fetch row), because
        // at least the oldest seeded entry is added.
        pass { log.adapter!!.itemCount > 21 }
        log.scrollToPosition(log.adapter!!.itemCount - 1)
        pass { driver.find("old change 0") != null }
        // With every entry loaded, the fetch row is no longer shown.
        assertTrue(driver.screen(), driver.find("old change 0") != null && driver.find("fetch_next_tv") == null)
    }

    /** Home's feed fetches the interest topics (GET api/v1/topics) with its first page; the profile button of the Rooms tab opens my profile. */
    private fun openOwnProfile(): Map<String, Any> {
        val me = driver.launchSignedIn(backend, "zaps" to true)
        // Waits for the feed list to exist and its loading shimmer to be gone, so the feed's first
        // page and its topics are loaded before leaving Home.
        pass { driver.find("rvZaps") != null && driver.find("shimmerLayout") == null }
        driver.tap("navigation_room")
        // the first touch outside the one-time coachmark below the profile button only dismisses it
        pass { driver.find("simple_text_tv") != null }
        // This first tap only dismisses the coachmark; waiting for simple_text_tv to go makes sure
        // the second tap reaches the profile button.
        driver.tap("ivProfile")
        pass { driver.find("simple_text_tv") == null }
        driver.tap("ivProfile")
        pass { driver.find("edit_details_btn") != null }
        // Returns the signed-in user map; callers reach its profile through profileOf.
        return me
    }

    @Test
    fun ownProfileTurnsPrivateAndGetsItsInterestsPickedInItsSettings() {
        val me = openOwnProfile()
        // One zap is posted as the user's own profile through its clubToken, so the zaps tab has
        // exactly one row to show later.
        gg.veldafen.android.FeedsFixture.postZap(backend, profileOf(me)["clubToken"] as String, "https://example.com/asha1.png")
        driver.tap("edit_details_btn")
        pass { driver.find("private_club_switch") != null }

        // The switch is saved by the tap alone; the store's private flag turning true is the
        // proof.
        assertTrue(driver.screen(), driver.tap("private_club_switch"))
        driver.settle(3000) { profileOf(me)["private"] == true }
        assertEquals(true, profileOf(me)["private"])

        // the topics the feed fetched (GET api/v1/topics) are offered; the picked one is saved
        driver.tap("addInterestContainer")
        pass { driver.find("userInterestRV") != null }
        // Two waits: first the list itself, then its Games row, which comes from the topics the
        // feed fetched.
        pass { driver.find("Games") != null }
        assertTrue(driver.tap("Games"))
        pass { text("selectInterestCount") == "1 selected" }
        assertEquals(driver.screen(), "1 selected", text("selectInterestCount"))
        driver.tap("userInterestSelectionDone")
        driver.settle(3000) { backend.store.interests[profileOf(me)["_id"]] != null }
        // The stored topic is games in lower case, while its row reads Games.
        assertEquals(setOf("games"), backend.store.interests[profileOf(me)["_id"]])
        pass { driver.find("myInterestRV") != null }
        // After the save, the row that offered adding gives way to the list of picked interests.
        assertTrue(driver.screen(), driver.find("Games") != null && driver.find("addInterestContainer") == null)

        // the saved interests open again to be edited; back on my profile, its interest row shows them
        assertNull(driver.command("tap Edit interests"))
        pass { driver.find("userInterestRV") != null }
        assertNull(driver.command("tap userInterestSelectionDone"))
        assertNull(driver.command("tap back_icon"))
        pass { driver.find("setting") != null && driver.find("Games") != null }
        assertTrue(driver.screen(), driver.find("Games") != null && driver.find("addInterestContainer") == null)

        // her private profile still shows her her zaps, and its options' Members opens its list
        val zaps = driver.find("clubViewPager")!!.findViewById<RecyclerView>(R.id.rvZaps)
        pass { (zaps.adapter?.itemCount ?: 0) > 0 }
        // Exactly one row, the zap posted at the start, shown to its owner even though the profile
        // is private.
        assertEquals(driver.screen(), 1, zaps.adapter?.itemCount ?: 0)
        assertNull(driver.command("tap setting"))
        pass { driver.find("club_members") != null }
        assertNull(driver.command("tap club_members"))
        pass { driver.find("members_recycler_view") != null }
        assertTrue(driver.screen(), driver.find("members_recycler_view") != null)
    }

    @Test
    fun ownProfilesAddInterestsRowPicksTheInterestsItShows() {
        openOwnProfile()
        assertNull(driver.command("tap Add interests"))
        pass { driver.find("Games") != null }
        assertNull(driver.command("tap Games"))
        assertNull(driver.command("tap Music"))
        assertNull(driver.command("tap userInterestSelectionDone"))
        // Done saves both picks; the picker's list being gone marks the return to the profile.
        pass { driver.find("userInterestRV") == null }
        // both picks stand side by side in the row (a row as wide as the screen showed the first alone)
        assertTrue(driver.screen(), driver.find("Games") != null && driver.find("Music") != null && driver.find("addInterestContainer") == null)
    }

    @Test
    fun interestsPickedOnMyProfileBringHomesFeedUpToDateOnceSaved() {
        openOwnProfile()
        // -1 means the save has not been seen. The POST sets it to 0 and each later friends-feed
        // GET adds one, so a positive value means the feed was fetched after the picks were
        // stored.
        val since = java.util.concurrent.atomic.AtomicInteger(-1) // Home feed fetches since the picks were stored
        // backend.observe calls the callback on each matching request, so the counter tracks the
        // requests in the order the backend sees them.
        backend.observe("POST", "/api/v1/clubs/topics") { _, _ -> since.set(0) }
        backend.observe("GET", "/api/v4/zaps/feed/friends") { _, _ -> if (since.get() >= 0) since.incrementAndGet() }
        assertNull(driver.command("tap Add interests"))
        pass { driver.find("Games") != null }
        assertNull(driver.command("tap Games"))
        assertNull(driver.command("tap userInterestSelectionDone"))
        pass { since.get() > 0 }
        assertTrue("Home's feed was not fetched after the save", since.get() > 0)
    }

    @Test
    fun aPrivateProfileShowsItsFollowerTheInterestsItsOwnerPicked() {
        val me = driver.launchSignedIn(backend, "zaps" to true)
        val bob = profileOf(backend.store.newUser("bob", "das", "+919000000002"))
        // bob picks his interests in his app; his profile is private, and asha follows it
        java.net.http.HttpClient.newHttpClient().send(java.net.http.HttpRequest.newBuilder(java.net.URI.create(backend.url() + "/api/v1/clubs/topics"))
            .header("x-profile", bob["clubToken"] as String)
            .POST(java.net.http.HttpRequest.BodyPublishers.ofString("""{"topics":["games"]}""")).build(),
            java.net.http.HttpResponse.BodyHandlers.ofString())
        // bob is made private after his topics are posted, and the signed-in profile follows him,
        // so his interests must still show to this follower.
        bob["private"] = true
        backend.store.follows[profileOf(me)["_id"] as String] = mutableSetOf(bob["_id"] as String)
        openFromPush(bob["_id"])

        pass { driver.find("myInterestRV")?.isShown == true && driver.find("Games") != null }
        assertTrue(driver.screen(), driver.find("myInterestRV")?.isShown == true && driver.find("Games") != null)
    }

    @Test
    fun aPublicProfileOpenedFromAPushShowsItsZaps() {
        driver.launchSignedIn(backend, "zaps" to true)
        // Here bob is the user map, so every use of his profile goes through profileOf.
        val bob = backend.store.newUser("bob", "das", "+919000000002")
        // postZap returns the new zap's id, later compared with the reaction sheet's
        // reaction_zap_id argument.
        val zap = gg.veldafen.android.FeedsFixture.postZap(backend, profileOf(bob)["clubToken"] as String, "https://example.com/bob1.png")
        // A third user reacts, so the zap carries one reaction for tapReaction to find.
        react(zap, profileOf(backend.store.newUser("carol", "sen", "+919000000003")))
        openFromPush(profileOf(bob)["_id"])
        assertEquals("bob das", text("clubName"))

        // The zaps tab loads the profile's zaps once its details arrive (ObserverDispatch 12, ResultObserver 16).
        val zaps = driver.find("clubViewPager")!!.findViewById<RecyclerView>(R.id.rvZaps)
        pass { (zaps.adapter?.itemCount ?: 0) > 0 }
        // Exactly one zap: the one posted above.
        assertEquals(1, zaps.adapter!!.itemCount)

        // A tap on a reaction on the zap lists who reacted (DispatchingObserver 16).
        assertEquals(zap, tapReaction(zaps, shown<app.analytics2.ProfileZapsFragment>()).requireArguments().getString("reaction_zap_id"))
    }

    @Test
    fun aProfilesCollegeLinkOpensTheCollegePageWithItsMembersAndTheirZaps() {
        val me = driver.launchSignedIn(backend, "zaps" to true)
        val bob = backend.store.newUser("bob", "das", "+919000000002")
        // Both users get the same institute, so bob's profile shows a college link and the college
        // page counts two members.
        bob["institute"] = "City College"
        backend.store.users[me["accessToken"]]!!["institute"] = "City College"
        profileOf(bob)["thumbnailUrl"] = "https://example.com/bob.png"
        val zap = gg.veldafen.android.FeedsFixture.postZap(backend, profileOf(bob)["clubToken"] as String, "https://example.com/bob1.png")
        // Here the signed-in profile reacts, so the member's zap carries one reaction for
        // tapReaction.
        react(zap, profileOf(me))
        openFromPush(profileOf(bob)["_id"])
        // The profile's college link reads CC for City College.
        assertEquals("CC", text("greduation_info_tv"))

        // The college page's header comes through ResultObserver 17: names, count, member pictures.
        driver.tap("greduation_info_tv")
        pass { driver.find("collegeName")?.isShown == true && text("collegeName") == "City College" }
        assertEquals("City College", text("collegeName"))
        // Two members: both users share the institute.
        assertEquals("2", text("membersCount"))
        assertTrue(text("memberZappingText"), text("memberZappingText").contains(profileOf(bob)["username"] as String))
        assertTrue(driver.find("member1")!!.isShown)
        val zaps = driver.find("rvZaps") as RecyclerView
        pass { (zaps.adapter?.itemCount ?: 0) > 0 }
        assertEquals(1, zaps.adapter!!.itemCount)
        // A tap on a reaction on a member's zap lists who reacted (LiveDataObserverDispatcher 20).
        assertEquals(zap, tapReaction(zaps, shown<com.dravaro.ui.zap.college.CollegePageFragment>()).requireArguments().getString("reaction_zap_id"))
        // the page's back arrow returns to the profile
        assertNull(driver.command("back"))
        // The first back closes the reactions sheet; backButton then leaves the college page.
        assertNull(driver.command("tap backButton"))
        pass { driver.find("collegeName") == null && driver.find("clubName") != null }
        assertEquals("bob das", text("clubName"))
    }

    /** [by]'s reaction on [zap], sent as the app sends one. */
    private fun react(zap: String, by: Map<String, Any>) {
        // Posts the first entry of the backend's reaction catalogue as [by], through its clubToken
        // header; the response is not checked, so a failed post shows only later as a missing
        // reaction.
        java.net.http.HttpClient.newHttpClient().send(java.net.http.HttpRequest.newBuilder(java.net.URI.create(backend.url() + "/api/v1/zaps/$zap/reaction"))
            .header("x-profile", by["clubToken"] as String)
            .POST(java.net.http.HttpRequest.BodyPublishers.ofString("""{"data":{"reactionId":"${backend.store.reactionCatalogue[0][0]}","reactionUrl":""}}""")).build(),
            java.net.http.HttpResponse.BodyHandlers.ofString())
    }

    /** Taps the one reaction shown on the first zap of [zaps]; returns the sheet of who reacted that [screen] shows. */
    private fun tapReaction(zaps: RecyclerView, screen: androidx.fragment.app.Fragment): app.zapreactions.ZapReactionsBottomSheet {
        // Reaches from the first bound zap row into its reaction list view's inner RecyclerView;
        // it is re-read each time, since rows can be rebound between steps.
        fun row() = (zaps.getChildAt(0).findViewById<android.view.View>(R.id.rvZapEmojiReactionList)
            as com.dravaro.network.data.zap.reaction.ZapEmojiReactionListView).binding.recyclerView
        // Waits until the row's list holds at least two items, the more button and the reaction.
        pass { zaps.childCount > 0 && (row().adapter?.itemCount ?: 0) >= 2 }
        assertEquals(2, row().adapter!!.itemCount) // the "more" button and the reaction
        assertTrue(driver.tap("ivEmoji")) // the reaction, the top zap's first
        // The sheet is looked for among [screen]'s child fragments, so [screen] must be the
        // fragment hosting the zap list; single throws if none or several sheets are open.
        pass { screen.childFragmentManager.fragments.any { it is app.zapreactions.ZapReactionsBottomSheet } }
        return screen.childFragmentManager.fragments.filterIsInstance<app.zapreactions.ZapReactionsBottomSheet>().single()
    }

    /**
     * Walks the fragment tree level by level: generateSequence starts with the activity's
     * fragments, and each step takes every child fragment of the level before, ending at an empty
     * level. The first T in that breadth-first order is returned, and first throws if there is
     * none.
     */
    private inline fun <reified T> shown(): T = (driver.activity as androidx.fragment.app.FragmentActivity).supportFragmentManager.fragments
        .let { generateSequence(it) { level -> level.flatMap { f -> f.childFragmentManager.fragments }.ifEmpty { null } }.flatten() }
        .filterIsInstance<T>().first()

    @Test
    fun aPrivateProfileNotFollowedShowsNoZapsButSaysItIsPrivate() {
        driver.launchSignedIn(backend, "zaps" to true)
        val bob = backend.store.newUser("bob", "das", "+919000000002")
        gg.veldafen.android.FeedsFixture.postZap(backend, profileOf(bob)["clubToken"] as String, "https://example.com/bob1.png")
        // The zap is posted before the profile turns private, so it exists but must not be listed
        // to a user who does not follow it.
        profileOf(bob)["private"] = true
        openFromPush(profileOf(bob)["_id"])

        pass { driver.find("This is a private profile")?.isShown == true }
        assertTrue(driver.screen(), driver.find("This is a private profile")?.isShown == true)
        // A missing adapter counts as zero rows.
        assertEquals(0, driver.find("clubViewPager")!!.findViewById<RecyclerView>(R.id.rvZaps).adapter?.itemCount ?: 0)
    }
}
