package com.dravaro.ui.main

import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.dravaro.ui.zap.briraRio.AllBriraRioListFragment
import com.pixplicity.easyprefs.library.Prefs
import gg.veldafen.android.FeedsFixture
import host.launchSignedIn
import org.junit.Assert.assertEquals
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
    fun aClubTheUserIsNotInOpenedFromItsPushOffersToFollowIt() {
        val club = store.newClub(store.newUser("bob", "kumar", "+91 9000000002")["_id"] as String, "Chess Club", "Club")
        driver.launchSignedIn(services.backend, "zaps" to true)
        driver.settle()
        driver.push(mapOf("profileId" to club["_id"] as String, "action" to "openProfile", "title" to "Chess Club", "description" to "is live"))
        driver.settle { shows("Chess Club") }
        driver.tap("Chess Club")
        // the app opens the club 500 ms later
        driver.settle()
        driver.passTime(500)
        driver.settle { shows("#clubName \"Chess Club\"") }
        assertEquals("Follow", (driver.find("follow_state_button") as TextView).text.toString())
    }

}
