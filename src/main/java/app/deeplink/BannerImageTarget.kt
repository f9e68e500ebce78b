/*
 * One object serves as four unrelated callbacks: a task-result listener, a value provider, a
 * success listener for dynamic link data and a continuation for remote config fetches. Each method
 * casts owner and argument to the types its own path needs. An instance built for one interface
 * therefore throws ClassCastException if another of its methods is called with different objects.
 * The dynamic link path picks a screen by substring matching on the link URI and then forwards the
 * data to the wrapped listener. The continuation records a fetch outcome in shared preferences and
 * passes the task through unchanged.
 */
package app.deeplink

import android.net.Uri
import app.chat.ChatController
import app.links.LinkRequest
import app.providers.Providers.ValueProvider
import app.push.LinkPresenter
import app.registry.ServiceRegistry
import app.pelmeria.RoomsTracker
import app.tasks.TaskCallbacks.TaskResultListener
import app.tasks.TaskResult
import app.tour.NewFeatureTour
import app.zap2.ZapListListener
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfigFetchThrottledException
import com.dravaro.ui.main.RoomsListFragment
import com.dravaro.ui.zap.home.HomeAllZapListFragment
import gg.veldafen.android.ui.home.HomeActivityAdapter
import java.util.Date

/**
 * Shared callback: which interface is invoked decides what [owner] and [argument] hold.
 */
class BannerImageTarget(
    val owner: Any,
    val argument: Any
) : ValueProvider, TaskResultListener,
    Continuation<Any?, Any?>, OnSuccessListener<Any?> {

    /**
     * The task's value must be a ChatController, or the cast throws before connect runs.
     */
    override fun onTaskResult(taskResult: TaskResult) {
        (taskResult.get() as ChatController).connect()
    }

    /**
     * Only valid when owner is a BaseFeedFragment and argument is a LinkRequest.
     */
    override fun compute(): Any? {
        return (owner as BaseFeedFragment).viewModelDelegate.handle(
            argument as LinkRequest
        )
    }

    /**
     * Routes a dynamic link to the clubs or rooms screen, then hands it to the wrapped listener.
     */
    override fun onSuccess(pendingDynamicLinkData: Any?) {
        val presenter = owner as LinkPresenter
        val dynamicLinkCallback = argument as OnSuccessListener<Any?>
        // The data is nullable: with no link data the routing is skipped, but null is still
        // forwarded at the end.
        val data = pendingDynamicLinkData as gd.b_2?
        if (data != null) {
            val uri: Uri? = data.a()
            // The when takes the first matching branch, so a URI with clubs.app.example goes to
            // the clubs screen even though it also contains app.example. A null Uri becomes the
            // string "null" and matches nothing.
            when {
                uri.toString().contains("clubs.app.example", false)
                -> {
                    // If no ZapListListener is registered, the refresh and paging update are
                    // skipped, but the tour on the next step still runs.
                    ServiceRegistry.getService(ZapListListener::class.java)?.let {
                        it.onRefresh()
                        HomeAllZapListFragment.zapPagingConfig.onSuccess(data)
                    }
                    ServiceRegistry.getService(NewFeatureTour::class.java)?.showFor(HomeActivityAdapter.TabName.ZAP_FRIEND_FEED.value)
                }
                uri.toString().contains("rooms.app.example", false) ||
                        uri.toString().contains("clubs.app.example", false) -> {
                    ServiceRegistry.getService(RoomsTracker::class.java)?.let {
                        it.refresh()
                        RoomsListFragment.cache.onSuccess(data)
                    }
                    ServiceRegistry.getService(NewFeatureTour::class.java)?.showFor(HomeActivityAdapter.TabName.ROOM.value)
                }
                // Only URIs containing app.example that the branches above did not catch reach the
                // presenter's own link listener.
                uri.toString().contains("app.example", false) ->
                    presenter.linkListener.onSuccess(data)
            }
        }
        // Runs after every outcome, including no match and null data.
        dynamicLinkCallback.onSuccess(data)
    }

    /**
     * Records the outcome of a remote config fetch.
     */
    override fun then(task: Task<Any?>): Any? {
        val fetchHandler = owner as com.google.firebase.remoteconfig.internal.a_2
        val fetchStartTime = argument as Date
        if (task.isSuccessful) {
            val metadataClient = fetchHandler.h
            // Status and time go into one editor under the lock on metadataClient.b, so they are
            // applied together.
            synchronized(metadataClient.b) {
                // status -1 marks the last fetch as successful
                metadataClient.a
                    .edit()
                    .putInt(
                        "last_fetch_status",
                        -1
                    )
                    .putLong(
                        "last_fetch_time_in_millis",
                        fetchStartTime.time
                    )
                    .apply()
            }
        } else {
            val exception = task.exception
            // A failed task without an exception records nothing; a throttled fetch and any other
            // failure call different methods on h.
            if (exception != null) {
                if (exception is FirebaseRemoteConfigFetchThrottledException) {
                    fetchHandler.h.d()
                } else {
                    fetchHandler.h.c()
                }
            }
        }
        // Returns the same task, so the next step in the chain sees the original result or
        // failure.
        return task
    }
}
