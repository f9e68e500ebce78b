/*
 * Turns a fragment's LiveData results into home-feed UI changes, with the fixed mode choosing the
 * branch. Mode 0 shows a reactions bottom sheet for the zap id stored on the fragment, then clears
 * that id and the result. Mode 1 redraws the interest rows, reloads the reactions and refreshes
 * the feed, but only on Success and only when the current club has stored interests. Any other
 * mode handles loading the next page of the feed: it shows or removes the loading row, appends the
 * fetched rows and keeps the next page token and feed id on the view model. The fragment's
 * isLoading flag is shared with FeedUpdateObserver.
 */
package app.zap.home

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.Observer
import com.dravaro.network.data.zap.AllReactionsOnZapResponse
import com.dravaro.network.data.zap.ZapListForHome
import com.dravaro.ui.zap.home.HomeAllZapListFragment
import gg.veldafen.auth.util.AuthPrefsUtil
import gg.veldafen.streamer.network.remote.Failed
import gg.veldafen.streamer.network.remote.Loading
import gg.veldafen.streamer.network.remote.Success
import gg.veldafen.streamer.utils.LiveEvent
import org.json.JSONObject
import com.pixplicity.easyprefs.library.Prefs
import app.analytics3.AnalyticsApiImpl
import app.analytics3.Property
import app.feed.FeedItemType
import app.zapreactions.ZapReactionsBottomSheet
import feed.ZapItemTypes.getItemType
import java.util.ArrayList

/**
 * mode is fixed for the life of the observer, so a fragment needs one instance per kind of
 * LiveData it watches.
 */
class FeedLoadObserver(val fragment: HomeAllZapListFragment, val mode: Int) : Observer<Any?> {
    override fun onChanged(t: Any?) {
        when (mode) {
            0 -> {
                when (t) {
                    is Success<*> -> {
                        // Throws ClassCastException if a Success in this mode carries anything
                        // other than AllReactionsOnZapResponse.
                        val zapList = t.data as AllReactionsOnZapResponse // retrieve the reactions
                        // Copied into a java.util.ArrayList because putParcelableArrayList takes
                        // only that type.
                        val list = ArrayList(zapList.data) // wrap them up
                        // display the bottom sheet
                        val sheet = ZapReactionsBottomSheet()
                        // briraRioParentId is read here and at 173, before it is cleared at 177.
                        val listener = HomeReactionListener(fragment, fragment.briraRioParentId)
                        sheet.listener = listener
                        val bundle = Bundle()
                        bundle.putParcelableArrayList("reaction_list_extra", list)
                        bundle.putString("reaction_zap_id", fragment.briraRioParentId) // pass the zapId
                        sheet.arguments = bundle
                        sheet.show(fragment.childFragmentManager, fragment.tag)
                        // LiveData hands its last value to any observer that subscribes again, so
                        // nulling it stops the sheet reopening; the null that comes back matches
                        // no branch and does nothing.
                        fragment.viewModel.allReactionsResult.value = null // Consume the event.
                        // Cleared only after the listener and the bundle have taken the id, so the
                        // open sheet keeps its value.
                        fragment.briraRioParentId = null

                    }

                }
            }
            1 ->{

                when(t){
                    is Success<*> ->{
                        val pref = Prefs.getPreferences()
                            ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
                        // With no club saved the default "" makes the key the bare prefix, which
                        // is shared by all users without a club.
                        val clubId = pref.getString("primary_club", "")!!
                        val key = "user_selected_interest_list" + clubId
                        val emptySet = setOf<String>()
                        val keyPref = Prefs.getPreferences()
                            ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
                        val set = keyPref.getStringSet(key, emptySet)
                        // With an empty or missing set nothing runs, and uploadResult is left
                        // holding its Success.
                        if ((set?.size ?: 0) > 0){
                            fragment.zapListAdapter?.let {
                                it.items.forEachIndexed { index, item ->
                                    val itemType = getItemType(item)

                                    // refresh the interest widget and the explore header
                                    if (
                                        itemType == FeedItemType.USER_INTEREST_WIDGET.value ||
                                            itemType == FeedItemType.EXPLORE_FEED_HEADER.value){
                                        // Rebinds only the widget and header rows; other rows keep
                                        // their views.
                                        it.notifyItemChanged(index)
                                    }
                                }
                            }
                            // reload the reactions
                            fragment.reloadReactions()

                            // Reload the feed
                            fragment.isRefreshing = true
                            // isRefreshing is set first so that refreshFeed runs with the flag
                            // already on.
                            fragment.refreshFeed()


                            // postValue queues the null on the main thread, unlike the direct
                            // value set in mode 0.
                            fragment.viewModel.uploadResult.postValue(null) // Consume the event

                        }
                    }
                }

            }

            else -> {
                when (t) {
                    is Success<*> -> {
                        // Throws ClassCastException if data is not a LiveEvent; a null content
                        // skips the rows but isLoading is still cleared below.
                        val zapList = ((t.data as LiveEvent<*>).getContentIfNotHandled() as ZapListForHome?)
                        if (zapList != null) {
                            fragment.zapListAdapter?.removeLoadingIndicator()
                            // A response with null rows leaves lastZapId and lastFeedId unchanged,
                            // so the next request reuses the old token.
                            if (zapList.data.rows != null) {

                                fragment.zapListAdapter?.addZaps(zapList.data.rows)

                                fragment.homeAllZapListViewModel.let {
                                    val fetchedZaps = zapList.data.rows.size
                                    val paginationKey = zapList.data.nextToken
                                    val feedId = zapList.data.feedId
                                    // The next page token replaces the last one, so pages must
                                    // arrive in order for the feed to stay in sequence.
                                    it.lastZapId = paginationKey
                                    it.lastFeedId = feedId
                                }
                            }
                        }
                        // Cleared on every Success, even when no rows were added.
                        fragment.isLoading = false
                    }

                    is Loading -> {
                        // Paired with removeLoadingIndicator on Success with content and on
                        // Failed.
                        fragment.zapListAdapter?.addLoadingIndicator()
                        fragment.isLoading = true
                    }

                    is Failed -> {
                        trackShowNoInternetToast(fragment.requireContext())
                        fragment.zapListAdapter?.removeLoadingIndicator()
                        fragment.isLoading = false
                    }

                    else -> {
                        // Every other value, including null, logs the event but leaves the loading
                        // row and isLoading as they were.
                        trackShowNoInternetToast(fragment.requireContext())

                    }
                }
            }

        }
    }
}

// Logs the "show_no_internet_toast" event to both analytics sinks.
private fun trackShowNoInternetToast(context: Context?) {
    // The same two ids go to both sinks, one as a Property list and one as JSON; a null context
    // skips only the first.
    val properties = ArrayList<Property>()
    val json = JSONObject()
    properties.add(Property("profile", AuthPrefsUtil.getProfileId()))
    properties.add(Property("user", AuthPrefsUtil.getUserId()))
    json.put("profile_id", AuthPrefsUtil.getProfileId())
    json.put("user_id", AuthPrefsUtil.getUserId())
    if (context != null) {
        AnalyticsApiImpl.trackWithProperties(context, "show_no_internet_toast", properties)
    }
    AnalyticsApiImpl.trackMixpanel("show_no_internet_toast", json)
}
