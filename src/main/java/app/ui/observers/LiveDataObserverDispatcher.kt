/*
 * Routes two kinds of callbacks, LiveData value changes and Play services Task completions, to
 * many screens, services and views through one class, choosing the handling by the integer kind
 * given at construction. Each branch casts the stored target to the type it expects and the
 * delivered value to the type it reads, so a kind paired with the wrong target or value type
 * throws ClassCastException. Some branches hand off to each other through stored preferences. The
 * token-fetch completion compares the new token with "FCM_TOKEN" and starts a sync, and kind 21 of
 * onChanged later writes that key. Other branches write club, profile-picture and graduation keys
 * that their screens read back.
 */
package app.ui.observers

import android.content.res.Configuration
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import besties.AddBestiesFragment
import app.analytics3.AnalyticsApiImpl
import app.analytics3.Property
import app.audio.ExpandedOverlay as BubbleController
import app.ui.handlers.CollegeZapActionListener
import ui.createroom.CreateNewRoomDialogFragment
import app.room.data.ChatFilesSaved
import follow.FollowUserAdapter
import app.onboarding.FollowRecommendationViewModel
import app.onboarding.FollowUserRecommendationFragment
import gg.veldafen.auth.network.data.GraduationInfo
import app.home.syncFCMToken
import image.chat.ImageChatViewModel
import image.chat.ImageDateComparator
import app.creator.overlay.StickerPickerFragment
import onboarding.GraduationInstituteCallback
import onboarding.list.InstituteListAdapter
import overlay.OverlayController
import overlay.OverlayState
import app.ui.fragments.FieldIndexComparator
import app.ui.fragments.FieldNameExtractor
import app.ui.fragments.RegistrationFragment
import app.ui.fragments.RoomInfoSheet
import app.registration.ui.SelectedParamAdapter
import app.registration.ui.UnselectedParamAdapter
import roommembers.AudioChannelHost
import roommembers.ItemUpdateRef
import roommembers.PositionUpdateRef
import roommembers.PositionUpdateRefAlt
import roommembers.updateAudioOutputVolume
import roommembers.updateMuted
import roommembers.updateVolumeInfo
import app.bottomsheet.AudioRoute
import app.bottomsheet.CreateNewClubOrRoomViewModel
import app.network2.DataWrapper
import app.network2.FailedState
import app.network2.LoadingState
import app.network2.SuccessState
import com.pixplicity.easyprefs.library.Prefs
import overlaycontrols.OverlayViewModel.ControlEvent
import overlaycontrols.OverlayIconsController
import app.analytics2.GetAllZapListRequest
import app.analytics2.ProfileZapsFragment
import app.analytics2.BaseFeedFragment
import app.zapreactions.ZapReactionsBottomSheet

import gg.veldafen.android.R
import gg.veldafen.android.network.data.SyncFCMTokenRequest
import gg.veldafen.android.network.data.onboarding.InstituteInfo
import gg.veldafen.android.network.data.onboarding.InstitutionListResponse
import gg.veldafen.android.network.data.onboarding.RecommendedProfileResponse
import gg.veldafen.android.ui.home.HomeActivity
import gg.veldafen.android.ui.onBoarding.AddGraduationInfoFragment
import gg.veldafen.android.ui.onBoarding.AddProfilePictureFragment
import gg.veldafen.android.ui.onBoarding.followrecommendation.adapter.data.FollowUserData
import gg.veldafen.android.ui.onBoarding.followrecommendation.adapter.data.ShowMoreUserData
import gg.veldafen.android.ui.onBoarding.followrecommendation.adapter.data.UpdatedUserData
import gg.veldafen.chat.ui.data.Download
import gg.veldafen.chat.ui.data.RoomChatMessage
import gg.veldafen.realtime.firebaseDatabase.data.ImageChatMessageData
import gg.veldafen.streamer.network.remote.Failed
import gg.veldafen.streamer.network.remote.Loading
import gg.veldafen.streamer.network.remote.StatefulResult
import gg.veldafen.streamer.network.remote.Success
import gg.veldafen.streamer.service.StreamService
import gg.veldafen.streamer.utils.LiveEvent

import com.bumptech.glide.Glide
import com.example.turnip_media_creator.data.CustomZapAssetsResponse
import com.example.turnip_media_creator.network.data.ImageSearchResponse
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.gson.Gson
import com.google.firebase.database.DataSnapshot
import com.google.android.material.textfield.TextInputEditText
import com.dravaro.firebaseDatabase.data.PollInfoData
import com.dravaro.network.data.clubdetail.ClubDetailsResponse
import com.dravaro.network.data.createroom.CreateRoomResponse
import com.dravaro.network.data.profile.SearchProfileResponse
import com.dravaro.network.data.registration.AllRegistrationFieldsResponse
import com.dravaro.network.data.roomChat.ChatImageUploadUrlResponse
import com.dravaro.network.data.roomdetails.Fields
import com.dravaro.network.data.roomdetails.RegistrationState
import com.dravaro.network.data.roomdetails.RoomDetailsResponse
import com.dravaro.network.data.zap.AllReactionsOnZapResponse
import com.dravaro.service.ChatFileUploadService
import com.dravaro.service.RoomService
import com.dravaro.service.event.RoomEvent
import com.dravaro.service.event.RoomUpdateType
import com.dravaro.ui.club.ClubDetailsFragment
import com.dravaro.ui.club.setting.ClubSettingsFragment
import com.dravaro.ui.profile.search.ProfileSearchFragment
import com.dravaro.ui.room.chat.RoomChatFragment
import com.dravaro.ui.room.container.RoomDetailsContainerFragment
import com.dravaro.ui.room.files.RoomFilesListFragment
import com.dravaro.ui.room.images.RoomAllImageListFragment
import com.dravaro.ui.room.polls.CreatePollsFragment
import com.dravaro.ui.settings.RoomMembersFragment
import com.dravaro.ui.widget.bannerView.TurnipBannerView
import com.dravaro.ui.zap.college.CollegePageFragment
import com.dravaro.util.AudioRoomCommonUtils
import com.dravaro.worker.ImageAssetDownloadWorker
import com.razorpay.R as RazorpayR

import java.io.File
import kotlinx.coroutines.launch

import org.json.JSONObject

/**
 * One instance serves exactly one kind, and the same number means different things in the two
 * interfaces. Kind 0 in onComplete expects a View target, while kind 0 in onChanged expects a
 * Function1. Any kind other than 0 or 1 in onComplete falls into the token branch, and any kind
 * above 28 in onChanged falls into the viewer-count branch. The target is held strongly for as
 * long as the observer or listener stays registered.
 */
class LiveDataObserverDispatcher(val target: Any, val kind: Int) :
    Observer<Any?>,
    OnCompleteListener<Any?> {

        /**
         * Handles Task completion for three cases. Kinds 0 and 1 read task.result directly. Only
         * the last branch checks isSuccessful before it reads the result, and it does nothing
         * further when the task did not succeed.
         */
        override fun onComplete(task: Task<Any?>) {
            when (kind) {
                0 -> {
                    // Kind 0 fills a chat message row from a single snapshot. The snapshot may be
                    // null, and so may the mapped message. The text is set and made visible only
                    // when the message is non-empty. Otherwise the row keeps whatever text and
                    // visibility it already had.
                    val view = target as View
                    val snapshot = task.result as DataSnapshot?
                    val chatMessage = snapshot?.getValue(RoomChatMessage::class.java)
                    val message = chatMessage?.message
                    if (message != null && message.length > 0) {
                        // Both lookups use the same id, so they return the same TextView. The
                        // first one sets the text and the second one shows it.
                        val messageView = view.findViewById<View>(RazorpayR.id.message) as TextView?
                        messageView?.text = chatMessage.message
                        val messageView2 = view.findViewById<View>(RazorpayR.id.message) as TextView?
                        messageView2?.visibility = View.VISIBLE
                    }
                }
                1 -> {
                    // Kind 1 turns every child of the snapshot into an image message and appends
                    // it to the view model's existing imageList. The list is not cleared first, so
                    // entries from earlier calls remain. The whole list object is then posted to
                    // liveImages.
                    val viewModel = target as ImageChatViewModel
                    val snapshot = task.result as DataSnapshot
                    // Walks the children of the snapshot and converts each one to an image message
                    for (child in snapshot.children) {
                        val data = child.getValue(ImageChatMessageData::class.java)
                        // A child that cannot be mapped yields null and is skipped, as is any
                        // message flagged deleted. For example, children [ok, deleted, ok] add two
                        // entries.
                        if (data != null && !data.deleted) {
                            viewModel.imageList.add(data)
                        }
                    }
                    // postValue is used because a Task callback is not bound to a thread. LiveData
                    // delivers the value later on the main thread, and when several posts happen
                    // before that delivery, only the last one is seen.
                    viewModel.liveImages.postValue(viewModel.imageList)
                }
                else -> {
                    // The last branch syncs the FCM token for the home activity.
                    val activity = target as HomeActivity
                    if (!task.isSuccessful) {
                        task.exception
                    } else {
                        // The fetched token is kept on the activity before any comparison. Kind 21
                        // of onChanged later reads it from there to store it.
                        activity.fcmToken = task.result as String?
                        val preferences = Prefs.getPreferences()
                            ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
                        // The stored token defaults to "" when none was ever saved, so on a first
                        // run any non-empty token differs and the sync path is entered. When the
                        // stored and fetched tokens are equal, nothing else happens.
                        val storedToken = preferences.getString("FCM_TOKEN", "")!!
                        if (storedToken != activity.fcmToken) {
                            val preferences2 = Prefs.getPreferences()
                                ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
                            // The user counts as logged in only when "access_token" exists in the
                            // preferences and holds a non-empty string. A key that is present but
                            // empty counts as logged out.
                            val isLoggedIn = if (preferences2.contains("access_token")) {
                                val preferences3 = Prefs.getPreferences()
                                    ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
                                preferences3.getString("access_token", "")!!.length > 0
                            } else {
                                false
                            }
                            if (isLoggedIn) {
                                // "android_id" is the Settings.Secure key for the device's Android
                                // ID, which is sent with the token.
                                val deviceID = Settings.Secure.getString(
                                    activity.applicationContext.contentResolver,
                                    "android_id"
                                )
                                // The "" fallback only satisfies the non-null request constructor.
                                // The call below is skipped when fcmToken is null, so a request
                                // built from a null token is never sent.
                                val token = activity.fcmToken ?: ""
                                val request = SyncFCMTokenRequest(token, deviceID)
                                if (activity.fcmToken != null) {
                                    activity.getViewModel().syncFCMToken(activity, request)
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * Handles a LiveData emission on the main thread. Kinds 23, 25, 26, 27 and the default
         * branch delegate to the private methods below. Every other kind is handled inline. The
         * value t is cast per branch, and a null reaching a non-null cast throws.
         */
        override fun onChanged(t: Any?) {
            when (kind) {
                0 -> {
                    // Kind 0 forwards the value unchanged. Generic arguments are erased at
                    // runtime, so this cast accepts any Function1, and a type mismatch would only
                    // surface inside the function itself.
                    val fn = target as Function1<Any?, Unit?>
                    val result = t
                    fn.invoke(result)
                }
                1 -> {
                    // Kind 1 drives the sticker picker's image search through the SuccessState,
                    // LoadingState and FailedState wrappers. The progress bar is shown while
                    // loading and hidden on both success and failure.
                    val fragment = target as StickerPickerFragment
                    val status = t
                    if (status is SuccessState<*>) {
                        (fragment.findCachedViewById(R.id.progress_bar) as ProgressBar).visibility = View.GONE
                        // The payload is unwrapped twice, first from the state and then from
                        // DataWrapper, before the ImageSearchResponse data is reached.
                        val data = ((status.data as DataWrapper<*>).data as ImageSearchResponse).data
                        // An empty images list only hides the progress bar. The empty-results
                        // view, the title, nextOffset and the adapter all stay as they were.
                        if (!data.images.isEmpty()) {
                            (fragment.findCachedViewById(R.id.empty_results_container) as ConstraintLayout).visibility = View.GONE
                            (fragment.findCachedViewById(R.id.images_source_title) as TextView).visibility = View.VISIBLE
                            // The offset for the next page is stored even when no adapter exists
                            // yet.
                            fragment.nextOffset = data.nextOffset
                            val imagesAdapter = fragment.imagesAdapter
                            if (imagesAdapter != null) {
                                val images = data.images
                                if (images != null) {
                                    // The adapter's results list is replaced in place and fully
                                    // redrawn. Earlier results are discarded rather than appended
                                    // to.
                                    val results = imagesAdapter.results
                                    results.clear()
                                    results.addAll(images)
                                    imagesAdapter.notifyDataSetChanged()
                                }
                            }
                        }
                    } else if (status is LoadingState) {
                        (fragment.findCachedViewById(R.id.progress_bar) as ProgressBar).visibility = View.VISIBLE
                    } else if (status is FailedState) {
                        // On failure, the adapter's selected index is set to -1 and the list is
                        // redrawn. Its results themselves are kept.
                        val imagesAdapter = fragment.imagesAdapter
                        if (imagesAdapter != null) {
                            imagesAdapter.selectedIndex = -1
                            imagesAdapter.notifyDataSetChanged()
                        }
                        (fragment.findCachedViewById(R.id.progress_bar) as ProgressBar).visibility = View.GONE
                    }
                }
                2 -> {
                    // Kind 2 receives an upload URL for a chat image and starts uploading the
                    // matching local file. The pending upload record is looked up in
                    // service.uploadObjects by the response's requestId.
                    val service = target as ChatFileUploadService
                    val responseData =
                        t as ChatImageUploadUrlResponse
                    Log.d("ImageUpload", responseData.data.toString())
                    val request =
                        service.uploadObjects[responseData.data?.requestId]
                    if (request != null) {
                        // The response is attached to the record only when a record exists. The
                        // upload itself still runs without one.
                        request.chatImageUploadUrlResponse = responseData
                    }
                    // The response must carry a requestId, and uploadObjects must hold an entry
                    // for it with a filePath. The non-null assertions here and in the File
                    // argument throw otherwise. A missing upload URL becomes "".
                    val requestId = responseData.data?.requestId!!
                    val uploadUrl = responseData.data?.uploadUrl ?: ""
                    service.uploadFile(
                        requestId,
                        uploadUrl,
                        File(request?.filePath!!),
                        service.baseContext
                    )
                }
                3 -> {
                    // Kind 3 reacts to room details: on Success it copies the room into the
                    // service's channel fields and then joins. Loading and Failed are ignored.
                    val service = target as RoomService
                    val result = t
                    if (result is Success<*>) {
                        val roomInfo =
                            (result.data as RoomDetailsResponse).data
                        service.mChannelKey = roomInfo.agoraChannel
                        service.mChannelName = roomInfo.name
                        // A missing thumbnail or club becomes "" instead of null on the service.
                        service.mThumnailUrl = roomInfo.thumbnailUrl ?: ""
                        service.mRoomId = roomInfo._id
                        service.mClubId = roomInfo.club?._id ?: ""
                        service.joinChannelMuted = roomInfo.joinMuted
                        val token = roomInfo.token
                        val preferences = Prefs.getPreferences()
                            ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
                        // The user's Agora uid comes from preferences and is 0 when it was never
                        // stored. The participant type passed alongside it is derived from the
                        // room info.
                        val agoraUid = preferences.getInt("agoraUid", 0)
                        service.joinRoom(
                            agoraUid, AudioRoomCommonUtils.getParticipantType(
                                roomInfo
                            ), token
                        )
                    }
                }
                4 -> {
                    // Kind 4 handles the create-room result. The create button is made clickable
                    // again on both Success and Failed, and it stays unchanged while the state is
                    // Loading.
                    val fragment = target as CreateNewRoomDialogFragment
                    if (t is Success<*>) {
                        fragment.requireView().findViewById<LinearLayout>(R.id.create_bt).isClickable = true
                        val room = (t.data as CreateRoomResponse).data
                        // The callback receives the new room before the dialog is dismissed.
                        fragment.callback?.onRoomCreated(room)
                        fragment.dismiss()
                        // Resetting the result to Loading(true) with setValue re-dispatches at
                        // once to active observers, so this branch runs again with a Loading
                        // value. That value matches neither branch, and a later re-observation
                        // will not replay the old Success.
                        fragment.viewModel.createRoomResult.value = Loading(true)
                    } else if (t is Failed) {
                        fragment.requireView().findViewById<LinearLayout>(R.id.create_bt).isClickable = true
                    }
                }
                5 -> {
                    // Kind 5 acts on the club delete result only when the fragment has a refresh
                    // pending. Loading and Failed are only logged.
                    val fragment = target as ClubDetailsFragment
                    val result = t
                    if (result is Success<*>) {
                        if (fragment.isPendingRefresh) {
                            val clubId = fragment.clubDetails?._id
                            val preferences = Prefs.getPreferences()
                                ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
                            val storedString = preferences.getString("primary_club", "")!!
                            // The stored primary club is forgotten only when it is the club just
                            // deleted. A null club id never equals the stored string, whose
                            // default is "", so nothing is removed in that case.
                            if (clubId == storedString) {
                                Prefs.remove("primary_club")
                            }
                            // The screen is closed after the preference clean-up, whether or not
                            // the club was the primary one.
                            NavHostFragment.findNavController(fragment).popBackStack()
                        }
                    } else if (result is Loading) {
                        Log.d("RoomSettingsFragment", "club delete Loading ")
                    } else if (result is Failed) {
                        Log.d("RoomSettingsFragment", "club delete api failed")
                    }
                }
                6 -> {
                    // Kind 6 handles club details on Success. It first pushes the club name and
                    // user id to the Mixpanel people profile, then stores the club's name,
                    // thumbnail and token as the primary club.
                    val fragment = target as ClubSettingsFragment
                    val result = t
                    if (result is Success<*>) {
                        val response = result.data as ClubDetailsResponse
                        val clubName = response.data.name
                        val preferences = Prefs.getPreferences()
                            ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
                        val userId = preferences.getString("user_id", "")!!
                        // The LinkedHashMap becomes the JSONObject that is set on the people
                        // profile. The user id comes from preferences and is "" when it was never
                        // stored.
                        val properties: MutableMap<String, Any?> = LinkedHashMap()
                        properties["name"] = clubName
                        properties["user_id"] = userId
                        val mp = AnalyticsApiImpl.mixpanelController.mixpanel
                        if (mp != null) {
                            val people = mp.people
                            // The profile map is sent only when the Mixpanel instance and its
                            // people object exist and tracking is not opted out. The keys here are
                            // fixed strings, and the catch covers JSONObject's null-key check.
                            if (people != null && !mp.hasOptedOutTracking()) {
                                try {
                                    people.set(JSONObject(properties))
                                } catch (e: NullPointerException) {
                                    Log.e(
                                        "MixpanelAPI.API",
                                        "Can't have null keys in the properties of setMap!"
                                    )
                                }
                            }
                        }
                        val name = response.data.name
                        val thumbnailUrl = response.data.thumbnailUrl
                        val clubToken = response.data.clubToken
                        Prefs.putString(
                            "primary_club_name",
                            name
                        )
                        Prefs.putString(
                            "primary_club_thumbnail",
                            thumbnailUrl
                        )
                        // The token is written only when present. With a null token, any
                        // previously stored "primary_club_token" stays in place.
                        if (clubToken != null) {
                            Prefs.putString(
                                "primary_club_token",
                                clubToken
                            )
                        }
                    } else if (result is Loading) {
                        // These logs use the same tag and text as kind 5.
                        Log.d("RoomSettingsFragment", "club delete Loading ")
                    } else if (result is Failed) {
                        Log.d("RoomSettingsFragment", "club delete api failed")
                    }
                }
                7 -> {
                    // Kind 7 renders profile search results. A non-empty list fills the adapter
                    // and hides the empty and progress views. An empty list clears the adapter and
                    // shows a message that names the query.
                    val fragment = target as ProfileSearchFragment
                    val status = t
                    if (status is Success<*>) {
                        // The payload is read with peekContent, unlike the getContentIfNotHandled
                        // read in kind 22.
                        val profiles = ((status.data as LiveEvent<*>)
                            .peekContent() as SearchProfileResponse).profiles
                        if (!profiles.isEmpty()) {
                            val adapter = fragment.adapter
                            if (adapter != null) {
                                // showTopResults is turned on before the list is replaced, and
                                // rebuildItems then regenerates the adapter's rows from
                                // searchResults.
                                adapter.showTopResults = true
                                val searchResults = adapter.searchResults
                                searchResults.clear()
                                if (profiles != null) {
                                    searchResults.addAll(profiles)
                                }
                                adapter.rebuildItems()
                            }
                            val emptySearchView = fragment
                                .findViewByIdCached(R.id.emptySearchView)
                            emptySearchView?.visibility = View.GONE
                            val searchProgressBar = fragment
                                .findViewByIdCached(R.id.searchProgressBar) as ProgressBar?
                            searchProgressBar?.visibility = View.GONE
                            val noResultsTV = fragment
                                .findViewByIdCached(R.id.noResultsTV) as TextView?
                            noResultsTV?.visibility = View.GONE
                            // The hidden no-results view has its text reset to the generic
                            // message. The empty branch below overwrites it with the
                            // query-specific one.
                            val textView = fragment
                                .findViewByIdCached(R.id.noResultsTV) as TextView?
                            textView?.text = "No results found"
                        } else {
                            // No profiles were found: the progress bar is hidden, the no-results
                            // view is shown, and the adapter is emptied with top results turned
                            // off.
                            val searchProgressBar = fragment
                                .findViewByIdCached(R.id.searchProgressBar) as ProgressBar?
                            searchProgressBar?.visibility = View.GONE
                            val noResultsTV = fragment
                                .findViewByIdCached(R.id.noResultsTV) as TextView?
                            noResultsTV?.visibility = View.VISIBLE
                            val adapter = fragment.adapter
                            if (adapter != null) {
                                adapter.showTopResults = false
                                adapter.searchResults.clear()
                                adapter.rebuildItems()
                            }
                            val textView = fragment
                                .findViewByIdCached(R.id.noResultsTV) as TextView?
                            if (textView != null) {
                                // The query is trimmed before it is quoted. For example, "  ana "
                                // gives: No results found for "ana".
                                val text = (fragment.findViewByIdCached(R.id.searchTextView) as EditText).text
                                textView.text = "No results found for \"" + text.trim() + "\""
                            }
                        }
                    } else if (status is Loading) {
                        (fragment.findViewByIdCached(R.id.searchProgressBar) as ProgressBar).visibility =
                            View.VISIBLE
                    } else if (status is Failed) {
                        (fragment.findViewByIdCached(R.id.searchProgressBar) as ProgressBar).visibility =
                            View.GONE
                    }
                }
                8 -> {
                    // Kind 8 toggles the reply-in-chat controls. True defers to
                    // updateReplyPermission, false shows the reply bar and error container and
                    // hides the disabled notice, and null does nothing.
                    val fragment = target as RoomChatFragment
                    val status = t as Boolean?
                    if (status == true) {
                        fragment.updateReplyPermission()
                    } else if (status == false) {
                        (fragment.getViewById(R.id.reply_in_chat_disabled) as AppCompatTextView).visibility = View.GONE
                        (fragment.getViewById(R.id.reply_in_chat) as ConstraintLayout).visibility = View.VISIBLE
                        (fragment.getViewById(R.id.chat_Input_error_container) as LinearLayout).visibility = View.VISIBLE
                    }
                }
                9 -> {
                    // Kind 9 shows how many polls still need an answer. A null list does nothing,
                    // and an empty list hides the whole poll counter.
                    val fragment = target as RoomDetailsContainerFragment
                    val polls = t as List<*>?
                    if (polls != null) {
                        if (polls.isEmpty()) {
                            (fragment.findCachedView(R.id.poll_count_container) as ConstraintLayout).visibility = View.GONE
                        } else {
                            // Counts the polls the user has not answered yet
                            var incomplete = 0
                            for (poll in polls) {
                                // A poll counts as unanswered when its user response has an empty
                                // option. A null option throws. For example, options "", "a", ""
                                // give a count of 2.
                                if ((poll as PollInfoData).userResponse.option!!
                                        .isEmpty()
                                ) {
                                    incomplete++
                                }
                            }
                            // When every poll is answered, only the count badge is hidden. The
                            // container below may still be shown.
                            if (incomplete == 0) {
                                (fragment.findCachedView(R.id.poll_count) as TextView).visibility = View.GONE
                            } else {
                                fragment.showActivePollsView()
                                (fragment.findCachedView(R.id.poll_count) as TextView).text = incomplete.toString()
                                (fragment.findCachedView(R.id.poll_count) as TextView).visibility = View.VISIBLE
                            }
                            // The container is made visible only outside landscape. In landscape,
                            // its current visibility is left untouched.
                            if (fragment.resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE) {
                                (fragment.findCachedView(R.id.poll_count_container) as ConstraintLayout).visibility = View.VISIBLE
                            }
                        }
                    }
                }
                10 -> {
                    // Kind 10 applies a RoomEvent from the room service to the audio room screen.
                    // It first updates the mic flag and the joined latch, then branches on the
                    // update type.
                    val fragment = target as AudioChannelHost
                    val roomEvent = t as RoomEvent?
                    Log.d("RoomsDetailsFragment", "#### updateView:")
                    if (roomEvent != null) {
                        // the mic button (FragmentClickListener 1) sends MUTE_MIC while this is true, ENABLE_MIC otherwise
                        fragment.micMuted = roomEvent.micOn
                        // channelJoined is only ever set to true here, and only for a joined event
                        // on this screen's own channel. The leave check below depends on it so
                        // that it does not react to a channel the screen never joined.
                        if (roomEvent.isJoined && roomEvent.channelKey == fragment.roomInfo?.agoraChannel) fragment.channelJoined = true
                        when (roomEvent.updateType) {
                            RoomUpdateType.MUTE_STATUS_CHANGE, RoomUpdateType.AUDIO_SOURCE_CHANGE -> {
                                (fragment.binding.controlsView.findViewById<View>(R.id.mic_control) as ImageView)
                                    .isActivated = roomEvent.micOn
                                // Remote audio being off takes priority over the speaker flag. For
                                // example, remoteAudioOn=false with speakerOn=true gives
                                // AUDIO_OFF, and remoteAudioOn=true with speakerOn=false gives
                                // PHONE.
                                val audioRoute = if (!roomEvent.remoteAudioOn) {
                                    AudioRoute.AUDIO_OFF
                                } else if (roomEvent.speakerOn) {
                                    AudioRoute.SPEAKER
                                } else {
                                    AudioRoute.PHONE
                                }
                                // The audio source is reapplied only when it differs from the view
                                // model's audioRole, so repeated events with the same route do
                                // nothing.
                                if (audioRoute != fragment.roomViewModel.audioRole) {
                                    fragment.setAudioSource(audioRoute)
                                }
                                val members =
                                    fragment.membersAdapter
                                if (members != null) {
                                    val userAudioState = roomEvent.userAudioState
                                    // The adapter keeps the full mute map, and updateMuted then
                                    // compares it with the listed items, reporting changes through
                                    // the PositionUpdateRef wrapper.
                                    members.mutedStates = userAudioState
                                    updateMuted(
                                        members.items,
                                        userAudioState,
                                        PositionUpdateRef(members)
                                    )
                                }
                            }
                            RoomUpdateType.AUDIO_INFO_CHANGE -> {
                                val members =
                                    fragment.membersAdapter
                                if (members != null) {
                                    val userAudioVolume = roomEvent.userAudioVolume
                                    // The volume map is stored on the adapter before
                                    // updateVolumeInfo walks the items. Changes are reported
                                    // through ItemUpdateRef rather than by position.
                                    members.volumeInfo = userAudioVolume
                                    updateVolumeInfo(
                                        members.items,
                                        userAudioVolume,
                                        ItemUpdateRef(members)
                                    )
                                }
                            }
                            RoomUpdateType.MEMBER_COUNT_CHANGE,
                            RoomUpdateType.JOIN_CHANNEL,
                            RoomUpdateType.LEAVE_CHANNEL -> {
                                // Hand controls are recomputed from the publisher flag whenever
                                // membership or the joined state changes.
                                fragment.updateHandControls(roomEvent.isPublisher)
                                // This room's channel, once joined on this screen, left from outside it (the
                                // notification's LEAVE ROOM): the screen closes as its Leave closes it; an ended
                                // room keeps its own screen. (The bus hands a new screen the last event, maybe an
                                // old leave of this same room.)
                                val container = fragment.parentFragment as? RoomDetailsContainerFragment
                                if (!roomEvent.isJoined && fragment.channelJoined && roomEvent.channelKey == fragment.roomInfo?.agoraChannel &&
                                    container?.roomInfo?.status != com.dravaro.network.data.roomdetails.RoomState.ENDED.value) {
                                    container?.leaveChannelClicked()
                                }
                            }
                            // USER_VOLUME_CHANGE and REFRESH run identical code: both store the
                            // output volumes and push them to the rows through
                            // PositionUpdateRefAlt.
                            RoomUpdateType.USER_VOLUME_CHANGE -> {
                                val members =
                                    fragment.membersAdapter
                                if (members != null) {
                                    val usersAudioOutputVolume = roomEvent.usersAudioOutputVolume
                                    members.audioOutputVolumes = usersAudioOutputVolume
                                    updateAudioOutputVolume(
                                        members.items,
                                        usersAudioOutputVolume,
                                        PositionUpdateRefAlt(members)
                                    )
                                }
                            }
                            RoomUpdateType.REFRESH -> {
                                val members =
                                    fragment.membersAdapter
                                if (members != null) {
                                    val usersAudioOutputVolume = roomEvent.usersAudioOutputVolume
                                    members.audioOutputVolumes = usersAudioOutputVolume
                                    updateAudioOutputVolume(
                                        members.items,
                                        usersAudioOutputVolume,
                                        PositionUpdateRefAlt(members)
                                    )
                                }
                            }
                            // A role change only recomputes the hand controls. Mute and volume
                            // state are left alone.
                            RoomUpdateType.ROLE_CHANGE -> {
                                fragment.updateHandControls(roomEvent.isPublisher)
                            }
                        }
                    }
                }
                11 -> {
                    // Kind 11 merges download states from saved files into the fragment's file
                    // list. The update and the adapter refresh happen while holding the
                    // serverFiles lock, so code that synchronizes on that lock sees either none or
                    // all of the changes.
                    val fragment = target as RoomFilesListFragment
                    val savedFiles = t as List<ChatFilesSaved>
                    synchronized(fragment.serverFiles) {
                        savedFiles.forEach {
                            // Matching is by pushKey, and only the first match is updated. Saved
                            // files with no listed counterpart are ignored, and listed files with
                            // no saved entry keep their current download.
                            fragment.fileList.find { data ->
                                data.pushKey == it.pushKey
                            }?.let { data ->
                                data.download = Download(it.downloadState, it.localUri)
                            }
                        }
                        fragment.refreshAdapter()
                    }
                }
                12 -> {
                    // Kind 12 rebuilds the image grid. It replaces imageList with the new
                    // messages, drops entries with a blank URL, orders the rest with
                    // ImageDateComparator and then redraws.
                    val fragment = target as RoomAllImageListFragment
                    val firebaseImageList = t as List<ImageChatMessageData>
                    fragment.imageList.clear()
                    val imageList = fragment.imageList
                    imageList.addAll(firebaseImageList)
                    val imageListToRemove =
                        mutableListOf<ImageChatMessageData>()

                    for (data in imageList) {
                        // Only an exact "" is removed. A null imageUrl does not equal "" and stays
                        // in the list.
                        if (data.imageUrl == "") {
                            imageListToRemove.add(data)
                        }
                    }
                    imageList.removeAll(imageListToRemove)
                    if (imageList.size > 1) {
                        imageList.sortWith(ImageDateComparator())
                    }
                    // Observers are called on the main thread, so runOnUiThread runs getAllImages
                    // immediately rather than queueing it.
                    fragment.requireActivity().runOnUiThread { fragment.getAllImages() }
                }
                13 -> {
                    // Kind 13 builds the registration editor from the template and the room's
                    // saved entry details. It splits the template fields into selected fields,
                    // taken from the entry, and unselected fields, the remainder, each with its
                    // own RecyclerView adapter.
                    val fragment = target as RegistrationFragment
                    val result = t
                    if (result is Success<*>) {
                        fragment.extraFields.clear()
                        val template = (result.data as AllRegistrationFieldsResponse).data.registrationTemplate
                        val extraFields = fragment.extraFields
                        if (template != null) {
                            val fields = template.fields
                            if (fields != null) {
                                // Each template field is given its position as its index. For
                                // example, fields A, B, C get 0, 1, 2, and that index is copied
                                // onto matching entry fields below.
                                fields.forEachIndexed { i, field ->
                                    field.index = i
                                    extraFields.add(field)
                                }
                            }
                        }
                        if (extraFields.size > 1) {
                            extraFields.sortWith(FieldIndexComparator<Fields>())
                        }
                        val unselectedFields = fragment.unselectedFields
                        unselectedFields.clear()
                        val requiredFields = fragment.selectedFields
                        requiredFields.clear()
                        // Without entry details, the switches and slot count are not touched, and
                        // the selection comes only from the preselect rule below.
                        val entryeDetails = fragment.findRoomEntryDetails()
                        if (entryeDetails != null) {
                            if (entryeDetails.state == RegistrationState.INACTIVE.value) {
                                fragment.findCachedViewById(R.id.registration_closed_view)?.visibility = View.VISIBLE
                                (fragment.findCachedViewById(R.id.registration_view_container) as ScrollView).visibility = View.GONE
                                // An inactive registration shows the closed view and returns. Both
                                // field lists have already been cleared, and no adapters are set.
                                return
                            }

                            (fragment.findCachedViewById(R.id.registrationSwitch) as SwitchCompat).isChecked =
                                entryeDetails.registrationRequired
                            if (entryeDetails.registrationTemplate != null
                                && !entryeDetails.registrationTemplate.fields.isEmpty()
                            ) {
                                for (field in entryeDetails.registrationTemplate.fields) {

                                    // Entry fields are matched to template fields by name. An
                                    // entry field missing from the template is dropped, and a
                                    // match is added as the entry's own object with the template's
                                    // index.
                                    extraFields.find { a ->
                                        a.name == field.name
                                    }?.let {
                                        field.index = it.index
                                        requiredFields.add(field)
                                    }
                                }
                            }

                            // The slot switch and count are written only when inventory is
                            // limited. Otherwise they keep whatever they showed before.
                            if (entryeDetails.limitedInventory) {
                                (fragment.findCachedViewById(R.id.slotSwitch) as SwitchCompat).isChecked =
                                    entryeDetails.limitedInventory
                                (fragment.findCachedViewById(R.id.slot_et) as TextInputEditText).setText(
                                    entryeDetails.totalInventory.toString()
                                )
                            }
                        }

                        // When nothing is selected, the first template field is preselected. With
                        // no template fields, nothing is preselected.
                        if (requiredFields.isEmpty() && extraFields.isNotEmpty()) {
                            requiredFields.add(extraFields[0])
                        }

                        // Keeps the fields whose selector key matches none of the selected fields
                        val selector = FieldNameExtractor
                        val remainingFields = ArrayList<Fields>()
                        for (field in extraFields) {
                            // Comparison uses the key that FieldNameExtractor returns, so a
                            // template field is unselected only when no selected field has the
                            // same key.
                            if (requiredFields.none { required -> selector.invoke(required) == selector.invoke(field) }) {
                                remainingFields.add(field)
                            }
                        }
                        unselectedFields.addAll(remainingFields)

                        // Fresh adapters are created on every Success and bound to the same list
                        // objects that the fragment holds.
                        val adapter = UnselectedParamAdapter(
                            unselectedFields, fragment
                        )
                        (fragment.findCachedViewById(R.id.unselectedRegistrationItem) as RecyclerView).adapter =
                            adapter
                        val conataints = fragment.requireContext()
                        (fragment.findCachedViewById(R.id.selectedRegistrationItem) as RecyclerView).adapter =
                            SelectedParamAdapter(requiredFields, fragment, conataints)
                    }
                }
                14 -> {
                    // Kind 14 replaces the sheet's room info on Success and rebinds its views.
                    // Other states are ignored.
                    val sheet = target as RoomInfoSheet
                    val result = t
                    if (result is Success<*>) {
                        sheet.roomInfo = (result.data as RoomDetailsResponse).data
                        sheet.bindRoomInfo()
                    }
                }
                15 -> {
                    // Kind 15 confirms a created poll with a toast and leaves the screen. Failures
                    // produce no message.
                    val fragment = target as CreatePollsFragment
                    val result = t
                    if (result is Success<*>) {
                        Toast.makeText(fragment.requireContext(), "Poll Successfully Created", Toast.LENGTH_SHORT).show()
                        NavHostFragment.findNavController(fragment).popBackStack()
                    }
                }
                16 -> {
                    // Kind 16 replaces the members adapter's mute map wholesale and redraws every
                    // row. An event without userAudioState leaves the previous map in place.
                    val fragment = target as RoomMembersFragment
                    val roomEvent = t as RoomEvent?
                    if (roomEvent != null) {
                        val userAudioState = roomEvent.userAudioState
                        if (userAudioState != null) {
                            val adapter =
                                fragment.membersAdapter
                            if (adapter != null) {
                                val muteStatus = adapter.muteStatus
                                muteStatus.clear()
                                muteStatus.putAll(userAudioState)
                                adapter.notifyDataSetChanged()
                            }
                        }
                    }
                }
                17 -> {
                    // Kind 17 handles the result of clearing the banner's cover. On Success it
                    // restores the default background, forgets both the picked image and the
                    // stored URL, then notifies the callback. Failed only notifies.
                    val bannerView = target as TurnipBannerView
                    val result = t
                    if (result is Success<*>) {
                        bannerView.coverImage?.setImageResource(R.drawable.room_cover_image_background)
                        bannerView.selectedImage = null
                        val viewData = bannerView.viewData
                        if (viewData != null) {
                            viewData.coverImageUrl = null
                        }
                        bannerView.callback?.onComplete()
                    } else if (result is Failed) {
                        bannerView.callback?.onFailure()
                    }
                }
                18 -> {
                    // Kind 18 reloads the zap list after a Success. It does so only when the
                    // fragment has club details with an id, and the load runs in the view model's
                    // scope.
                    val fragment = target as ProfileZapsFragment
                    val result = t
                    if (result is Success<*>) {
                        val clubDetails = fragment.clubDetails
                        if (clubDetails != null) {
                            val profileId = clubDetails._id
                            if (profileId != null) {
                                val zapViewModel = fragment.zapViewModel
                                val currentProfileId = fragment.zapViewModel.currentProfileId
                                zapViewModel.scope.launch {
                                    GetAllZapListRequest(zapViewModel, profileId).load()
                                }
                            }
                        }
                    }
                }
                19 -> {
                    // Kind 19 stores the overlay assets and categories, then downloads every
                    // overlay whose tag is not already present as a file in the app's external
                    // DCIM directory.
                    val fragment = target as BaseFeedFragment
                    val result = t
                    if (result is Success<*>) {
                        val response = result.data as CustomZapAssetsResponse
                        fragment.pendingAssets = response.data.overlays
                        fragment.overlayCategories = response.data.categories
                        val pendingAssets = fragment.pendingAssets
                        if (pendingAssets != null) {
                            val context = fragment.requireContext()
                            // getExternalFilesDir returns null when external storage is
                            // unavailable, and the assertion then throws. listFiles may also
                            // return null, which is treated as no files on disk.
                            val path = context.getExternalFilesDir(Environment.DIRECTORY_DCIM)!!.path
                            val fileList = File(path).listFiles()
                            // Tags of the overlays already on disk, taken from the file names
                            val downloadedFiles: MutableList<String?> = ArrayList()
                            if (fileList != null) {
                                for (f in fileList) {
                                    // A file's tag is its name up to the first dot. For example,
                                    // "heart.v2.png" gives "heart".
                                    downloadedFiles.add(f.name.split(".")[0])
                                }
                            }
                            for (analyticsCustomImageObj in pendingAssets) {
                                // Each missing overlay gets its own one-time
                                // ImageAssetDownloadWorker request, with "url" and "tag" as input
                                // data. The worker is expected to save the file under that tag so
                                // that the next check finds it.
                                if (!downloadedFiles.contains(analyticsCustomImageObj.tag)) {
                                    val workManager = WorkManager.getInstance(fragment.requireContext())
                                    val inputValues = HashMap<String, Any?>()
                                    inputValues["url"] = analyticsCustomImageObj.url
                                    inputValues["tag"] = analyticsCustomImageObj.tag
                                    val builder = OneTimeWorkRequest.Builder(ImageAssetDownloadWorker::class.java)
                                    val inputData = Data(inputValues)
                                    Data.toByteArrayInternal(inputData)
                                    val request = builder.setInputData(inputData).build()
                                    workManager.enqueue(request)
                                }
                            }
                        }
                    }
                }
                20 -> {
                    val fragment = target as CollegePageFragment
                    val result = t
                    if (result is Success<*>) {
                        val body = (result.data as AllReactionsOnZapResponse).data
                        // putParcelableArrayList needs an ArrayList, so the response list is
                        // copied into one.
                        val list = java.util.ArrayList(body)
                        val reactionId = fragment.selectedZapId
                        val listener = CollegeZapActionListener(
                            fragment,
                            reactionId
                        )
                        val sheet = ZapReactionsBottomSheet()
                        sheet.listener = listener
                        val bundle = Bundle()
                        bundle.putParcelableArrayList("reaction_list_extra", list)
                        bundle.putString("reaction_zap_id", reactionId)
                        sheet.arguments = bundle
                        sheet.show(fragment.childFragmentManager, fragment.tag)
                        // Both the selection and the result are cleared after the sheet is shown.
                        // Setting null re-dispatches to this branch, where null matches no state,
                        // so the sheet is not reopened when the value is delivered again.
                        fragment.selectedZapId = null
                        fragment.viewModel.allReactionsResult.value = null
                    }
                }
                21 -> {
                    // Kind 21 completes the token sync started in onComplete. On Success it stores
                    // the activity's current token as "FCM_TOKEN", so the next fetch of the same
                    // token skips the sync. It then posts null to introVideoResult.
                    val activity = target as HomeActivity
                    if (t is Success<*>) {
                        // A null token is stored as "".
                        val defaultToken = activity.fcmToken ?: ""
                        val preferences = Prefs.getPreferences()
                            ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
                        val editor = preferences.edit()
                        editor.putString("FCM_TOKEN", defaultToken)
                        editor.apply()
                        activity.getViewModel().introVideoResult
                            .postValue(null)
                    }
                }
                22 -> {
                    // Kind 22 shows institution search results, toggling the progress bar for
                    // Loading and Success and leaving it as it is on Failed.
                    val fragment = target as AddGraduationInfoFragment
                    val result = t
                    if (result is Success<*>) {
                        fragment.binding.progressBar.visibility = View.GONE
                        // When getContentIfNotHandled yields null, the list stays null, so only
                        // the progress bar is hidden and the views below are left unchanged.
                        val response = (result.data as LiveEvent<*>)
                            .getContentIfNotHandled() as InstitutionListResponse?
                        val institutes = response?.institute
                        val list = institutes?.toMutableList()
                        if (list != null) {
                            fragment.updateFooterVisibility()
                            (fragment.findCachedViewById(R.id.addSchoolContainer) as ConstraintLayout).visibility = View.VISIBLE
                            (fragment.findCachedViewById(R.id.searchResultHeader) as TextView).visibility = View.VISIBLE
                            (fragment.findCachedViewById(R.id.rv_institution_list) as RecyclerView).visibility = View.VISIBLE
                            (fragment.findCachedViewById(R.id.clearSearch) as ImageView).visibility = View.VISIBLE
                            (fragment.findCachedViewById(R.id.empty_college_search_result_iv) as AppCompatImageView).visibility = View.GONE
                            // "graduation_info" holds a GraduationInfo as JSON. An empty stored
                            // string makes Gson return null, in which case nothing is prepended.
                            val info: GraduationInfo? = Gson().fromJson(Prefs.getString("graduation_info", ""), GraduationInfo::class.java)
                            if (info != null) {
                                val savedInstitute = info.institute
                                if (savedInstitute != null) {
                                    val instituteId = savedInstitute.instituteId
                                    // An institute saved without an id is put at the top of the list
                                    if (instituteId == null || instituteId.length == 0) {
                                        list.add(
                                            0,
                                            InstituteInfo(savedInstitute.instituteId, savedInstitute.name, null, "1", null, null)
                                        )
                                    }
                                }
                            }
                            val context = fragment.requireContext()
                            // The stored JSON is parsed a second time to give the adapter the
                            // previously chosen institute, which may be null.
                            val institute = Gson().fromJson(Prefs.getString("graduation_info", ""), GraduationInfo::class.java)?.institute
                            val callback = GraduationInstituteCallback(fragment)
                            fragment.listener = InstituteListAdapter(context, list, institute, callback)
                            (fragment.findCachedViewById(R.id.rv_institution_list) as RecyclerView).adapter =
                                fragment.listener
                        }
                    } else if (result is Loading) {
                        fragment.binding.progressBar.visibility = View.VISIBLE
                    }
                }
                23 -> onProfilePictureUpdated(t as Boolean)
                24 -> {
                    val fragment = target as AddBestiesFragment
                    val result = t
                    if (result is Success<*>) {
                        // The hosting activity must implement AddBestiesFragmentListener; a
                        // detached fragment or a different activity makes this cast throw.
                        val listener = fragment.activity as AddBestiesFragment.AddBestiesFragmentListener
                        listener.onBestiesAdded()
                    }
                }
                // Kinds 23, 25, 26 and 27 delegate to the private handlers below, casting t to the
                // type each one takes.
                25 -> onRecommendedProfilesLoaded(t as StatefulResult<*>?)
                26 -> onFrameDropsChanged(t as Long)
                27 -> onStreamStateChanged(t as ControlEvent?)
                28 -> {
                    // Kind 28 maps the stream status to a live flag. Only LIVE posts true, and
                    // every other status posts false.
                    val controller = target as BubbleController
                    val status = t as OverlayState.StreamStatus
                    val viewModel = controller.viewModel
                    viewModel.isLive.postValue(status == OverlayState.StreamStatus.LIVE)
                }
                else -> onViewerCountChanged(t as Int?)
            }
        }

        /**
         * Handles the result of adding a profile picture. True stores and uploads the picture URL,
         * shows the local image and switches the screen to its added state. False only refreshes
         * that state.
         */
        private fun onProfilePictureUpdated(result: Boolean) {
            with(target as AddProfilePictureFragment) {
                if (result) {
                    // The view model's profilePic replaces pictureUrl even when it is null. Only a
                    // non-null value is saved to "onboarding_profile_pic" and uploaded.
                    val profilePic = viewModel.profilePic
                    pictureUrl = profilePic
                    if (profilePic != null) {
                        val preferences = Prefs.getPreferences()
                            ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
                        val editor = preferences.edit()
                        editor.putString("onboarding_profile_pic", profilePic)
                        editor.apply()
                    }
                    pictureUrl?.let { viewModel.uploadProfilePicture(it) }
                    // The preview loads from the local URI with the memory cache skipped, so a new
                    // picture at the same URI is not served from an earlier cached bitmap.
                    Glide.with(requireContext()).load(viewModel.profilePicUri)
                        .skipMemoryCache(true)
                        .into(findCachedViewById(R.id.selected_profile_picture) as AppCompatImageView)
                    viewModel.isPictureAdded = true
                    (findCachedViewById(R.id.continue_button) as AppCompatTextView).isEnabled = true
                    updateProfilePictureState()
                    (findCachedViewById(R.id.add_profile_picture_background) as AppCompatImageView).setImageResource(
                        R.drawable.added_profile_picture_background_image
                    )
                    (findCachedViewById(R.id.add_profile_picture_backgorund_2) as AppCompatImageView).setImageResource(
                        R.drawable.added_profile_picture_background_image_2
                    )
                    (findCachedViewById(R.id.add_profile_picture_title) as AppCompatTextView).text =
                        resources.getString(R.string.added_profile_picture_title, viewModel.userName)
                } else updateProfilePictureState()
            }
        }

        /**
         * Builds the follow-recommendation list on Success. It stores the shared counts, lists the
         * first expandedCount profiles, folds the next one into a show-more row, posts the
         * preselected users, and shows the search views. For example, with 10 profiles, expanded
         * 3, selected 2 and count 25: expandedCount is 3, shownCount is 4 and selectedCount is 2.
         * Profiles 0 to 2 are listed, profiles 0 and 1 are preselected, and profile 3 heads the
         * row "… and 22 others", which uses the thumbnails of profiles 3, 4 and 5.
         */
        private fun onRecommendedProfilesLoaded(result: StatefulResult<*>?) {
            with(target as FollowUserRecommendationFragment) {
                if (result is Success<*>) {
                    val response = result.data as RecommendedProfileResponse
                    // The counts are stored on FollowRecommendationViewModel itself, shared across
                    // instances, and are clamped to the number of profiles returned.
                    FollowRecommendationViewModel.expandedCount =
                        Math.min(response.profiles.size, response.expanded)
                    if (response.profiles.size > response.expanded) {
                        // One extra slot is counted for the show-more row only when more profiles
                        // exist than are expanded.
                        FollowRecommendationViewModel.shownCount = response.expanded + 1
                    } else {
                        FollowRecommendationViewModel.shownCount = response.profiles.size
                    }
                    FollowRecommendationViewModel.selectedCount =
                        Math.min(response.profiles.size, response.selected)

                    val adapter = followUserAdapter
                    if (adapter != null) {
                        val recommendationViewModel = viewModel
                        // The first profiles are listed one by one, the rest is folded into a "show more" item
                        val recommendedUserList = ArrayList<Any>()
                        val updatedUserData = UpdatedUserData(null, mutableListOf())
                        var index = 0
                        for (body in response.profiles) {
                            if (index < FollowRecommendationViewModel.expandedCount) {
                                val user = FollowUserData(
                                    body.userId,
                                    body.profileId,
                                    body.username,
                                    body.name,
                                    body.thumbnailUrl,
                                    body.subText,
                                    body.stickerUrl,
                                    true
                                )
                                recommendedUserList.add(user)
                                if (index < FollowRecommendationViewModel.selectedCount) {
                                    updatedUserData.allSelectedUsers.add(user)
                                }
                                index++
                                continue
                            }
                            val count = response.count
                            // Without a total count, the number of others falls back to
                            // expandedCount itself.
                            val othersCount = if (count != null) {
                                count - FollowRecommendationViewModel.expandedCount
                            } else {
                                FollowRecommendationViewModel.expandedCount
                            }
                            val title = "${body.name} and $othersCount others"
                            val thumbnailUrl = body.thumbnailUrl
                            val secondThumbnailUrl =
                                if ((response.count ?: 0) > FollowRecommendationViewModel.expandedCount + 1) {
                                    response.profiles[index + 1].thumbnailUrl
                                } else {
                                    ""
                                }
                            val thirdThumbnailUrl: String?
                            if ((response.count ?: 0) > FollowRecommendationViewModel.expandedCount + 2) {
                                // The index moves two places to reach the third thumbnail's
                                // profile. The loop breaks right after, so the new index is not
                                // used again.
                                index += 2
                                thirdThumbnailUrl = response.profiles[index].thumbnailUrl
                            } else {
                                thirdThumbnailUrl = ""
                            }
                            recommendedUserList.add(
                                ShowMoreUserData(
                                    title,
                                    "are also on zaps. Tap to see them all",
                                    thumbnailUrl,
                                    secondThumbnailUrl,
                                    thirdThumbnailUrl,
                                    false
                                )
                            )
                            break
                        }
                        recommendationViewModel.updatedUsers.postValue(updatedUserData)
                        // The list is filled only while the adapter is still empty, so a later
                        // Success updates the shared counts and the posted selection but leaves
                        // the rows already shown.
                        if (adapter.users.isNullOrEmpty()) {
                            adapter.listState = FollowUserAdapter.ListState.CONTRACTED
                            adapter.users.addAll(recommendedUserList)
                            adapter.notifyDataSetChanged()
                        }
                    }

                    binding?.skipContainer?.visibility = View.GONE
                    binding?.backIv?.visibility = View.GONE
                    binding?.searchBar?.visibility = View.VISIBLE
                    binding?.rvAddUserFriend?.visibility = View.VISIBLE
                    // The title is formatted with response.count, which may be null.
                    binding?.followTv?.text = this@with
                        .getString(
                            R.string.recommendation_title,
                            response.count
                        )
                }
            }
        }

        /**
         * Warns about frame drops at most once every five minutes. For example, 21 drops with the
         * last warning six minutes ago (360000 ms, more than 300000) shows the toast and resets
         * lastRestartTime, while 20 drops never warn.
         */
        private fun onFrameDropsChanged(dropCount: Long) = with(target as StreamService) {
            if (dropCount > 20 && System.currentTimeMillis() - lastRestartTime > 5 * 60 * 1000) {
                Log.d("gg.veldafen.streamer.service.StreamService", "showFrameDropWarning: ")
                lastRestartTime = System.currentTimeMillis()
                Toast.makeText(this, getString(R.string.frame_drop_warning), Toast.LENGTH_LONG)
                    .show()
                }
            }

        /**
         * Applies a stream control event to the overlay. Most events record an analytics event,
         * call the matching listener method and update the overlay's own flags and views. A null
         * event falls into the empty else branch.
         */
        private fun onStreamStateChanged(controlEvent: ControlEvent?) {
            with(target as OverlayController) {
                when (controlEvent) {
                    ControlEvent.MUTE -> {
                        AnalyticsApiImpl.track(context, "Stream Mic Off")
                        listener?.onCancel()
                        // The mic-off state hides the controls and tells setFrameMargins that they
                        // are gone. UNMUTE reverses all three steps.
                        controlsVisible = false
                        controlsView?.visibility = View.GONE
                        setFrameMargins(false)
                    }
                    ControlEvent.UNMUTE -> {
                        AnalyticsApiImpl.track(context, "Stream Mic On")
                        listener?.onFinish()
                        controlsVisible = true
                        controlsView?.visibility = View.VISIBLE
                        setFrameMargins(true)
                    }
                    ControlEvent.CAMERA_ON -> {
                        AnalyticsApiImpl.track(context, "Stream Camera On")
                        listener?.onHide()
                        // cameraOn and the logo visibility are kept opposite to each other, and
                        // setBubbleSize receives the same value as cameraOn.
                        cameraOn = true
                        logoImage?.visibility = View.GONE
                        setBubbleSize(true)
                    }
                    ControlEvent.CAMERA_OFF -> {
                        AnalyticsApiImpl.track(context, "Stream Camera Off")
                        listener?.onStop()
                        cameraOn = false
                        logoImage?.visibility = View.VISIBLE
                        setBubbleSize(false)
                    }
                    ControlEvent.MIRROR -> {
                        AnalyticsApiImpl.track(context, "Stream ScreenShare On")
                        // needsRefresh is set before the listener runs and is cleared again by
                        // CLEAR.
                        needsRefresh = true
                        listener?.onMute()
                        hideDndOverlay()
                    }
                    ControlEvent.CLEAR -> {
                        AnalyticsApiImpl.track(context, "Stream ScreenShare Off")
                        listener?.onReset()
                        needsRefresh = false
                        showToastInfo(OverlayController.ToastInfoViewType.SHIELD_MODE)
                    }
                    ControlEvent.RETRY -> {
                        listener?.onRetry()
                        showConnecting()
                    }
                    ControlEvent.PAUSE -> {
                        // Unlike the other events, the stop click is tracked with an
                        // "initiatedFrom" property of "bubble".
                        AnalyticsApiImpl.trackProperty(
                            context,
                            "Click Stop Stream",
                            Property("initiatedFrom", "bubble")
                        )
                        listener?.onPause()
                    }
                    ControlEvent.START -> {
                        listener?.onStart()
                    }
                    ControlEvent.START_STREAM -> {
                        listener?.startStream()
                    }
                    ControlEvent.STOP -> {
                        listener?.startStream()
                    }
                    ControlEvent.PAUSE_STREAM -> {
                        listener?.pause()
                    }
                    ControlEvent.RELEASE -> {
                        listener?.onCancel()
                        // RELEASE and PREPARE mirror each other: they disable or enable the mic
                        // and switch the offline indicator between grey and red. offlineView must
                        // be an ImageView for the cast to succeed.
                        setMicEnabled(false)
                        (offlineView as ImageView).setImageResource(R.drawable.grey_round_indicator_icon_8dp)
                    }
                    ControlEvent.PREPARE -> {
                        listener?.onFinish()
                        setMicEnabled(true)
                        (offlineView as ImageView).setImageResource(R.drawable.red_round_indicator_icon_8dp)
                    }
                    else -> { }
                }
            }
        }

        /**
         * Shows the viewer count as text. A null count is rendered as "null" by toString.
         */
        private fun onViewerCountChanged(viewerCount: Int?) {
            with(target as OverlayIconsController) {
                (view.findViewById<View>(R.id.total_viewer_count) as TextView).text = viewerCount.toString()
            }
        }
    }
