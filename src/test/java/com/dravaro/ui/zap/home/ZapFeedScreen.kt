package com.dravaro.ui.zap.home

import android.view.View
import android.widget.TextView
import androidx.work.Configuration
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import config.RemoteConfigUtil
import gg.veldafen.android.FeedsFixture.postZap
import host.Driver
import host.launchSignedIn
import org.robolectric.RuntimeEnvironment
import services.Services

/**
 * The zap feed as asha (signed in) sees it from the launcher: Home opens on the Friends tab
 * (HomeAllZapListFragment). She follows bob; carol is a stranger who zapped back on bob's zap.
 */
class ZapFeedScreen(private val services: Services, private val driver: Driver) {
    private val backend get() = services.backend
    private val app get() = RuntimeEnvironment.getApplication()
    lateinit var myToken: String

    /** Signs asha in with bob's zap (and carol's zap-back on it) posted, follows bob, and shows her Friends feed; returns bob's zap. */
    fun openFriendsFeed(): String {
        // a device runs the app in its default process, named after the package; WorkManager runs work only there
        app.applicationInfo.processName = app.packageName
        // a new process starts WorkManager anew; this JVM (one process for every test) kept an earlier test's app's
        val work = (app as Configuration.Provider).workManagerConfiguration
        WorkManagerImpl.setDelegate(WorkManagerImpl(app, work, WorkManagerTaskExecutor(work.taskExecutor)))
        val bob = backend.store.profileOf("bob")["_id"] as String
        val bobsZap = postZap(backend, "bob", "https://example.com/bob1.png")
        postZap(backend, "carol", "https://example.com/carol1.png", bobsZap)
        // a new process fetches Remote Config; this JVM (one process for every test) fetched it for an earlier backend
        val fetch = RemoteConfigUtil.remoteConfig!!.fetchAndActivate()
        driver.settle(5000) { fetch.isComplete }
        val user = driver.launchSignedIn(backend, "zaps" to true)
        val me = backend.store.clubs.values.first { it["userId"] == user["_id"] }
        myToken = me["clubToken"] as String
        backend.store.follows[me["_id"] as String] = mutableSetOf(bob)
        // choosing the Friends tab again brings the feed up to date
        driver.tap("navigation_zap")
        driver.settle(6000) { posters().contains("bob") }
        return bobsZap
    }

    /** The posters of the cards shown, top first. */
    fun posters() = driver.views().filter { driver.idName(it) == "name" }
        .map { (it as TextView).text.toString().substringBefore(' ').substringBeforeLast('_') }

    /** A finger's tap on the view [id] of the card whose poster is [poster] (the cards' views of one id, top first). */
    fun tapOnCard(poster: String, id: String) = driver.tap(id, posters().indexOfFirst { it.startsWith(poster) })

    /** The card whose poster is [poster]: its view with the id [id]. */
    fun onCard(poster: String, id: String): View {
        val card = driver.views().first { driver.idName(it) == "name" && (it as TextView).text.startsWith(poster) }
            .let { generateSequence(it) { v -> v.parent as? View }.first { v -> v.javaClass.simpleName == "TurnipParentZapView" } }
        return card.findViewById(card.resources.getIdentifier(id, "id", app.packageName))
    }
}
