/*
 * Routes callbacks from LiveData observers, activity results, Play Services tasks, stream events
 * and tab setup to handling for one screen, picking the handling by the integer selector and
 * casting target to the type that case expects. onChanged switches on selector: cases 0-20, 22 and
 * 25 work inline, 21 and 23-28 call private helpers, and any selector outside 0-28 updates a
 * ScreenRecorderFragment's bitrate label. onSuccess reads selector with its own meaning, while
 * onActivityResult, onStreamEvent, then and onConfigureTab ignore it and only cast target. Each
 * path casts target and the incoming value unchecked, so a selector paired with the wrong target
 * or value throws ClassCastException at the first cast. Private extensions at the end give the
 * handlers readable names for members of the screens and library classes.
 */
package app.creator.overlay

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView

import app.analytics3.Property as EventProperty
import app.analytics3.AnalyticsApiImpl as FacebookEvents
import async.CoroutineBuilders
import async.CoroutineDispatchers
import attribution.InstallAttributionListener
import app.binding.ListScreenBinding as FollowSuggestionsBinding
import bitrate2.BitrateModel as BitrateOption
import chatoverlay.ChatOverlayAdapter
import chatoverlay.ChatOverlayPanel
import com.bumptech.glide.Glide
import com.example.turnip_media_creator.network.data.ImageSearchResponse
import com.example.turnip_media_creator.network.data.ImageSearchResult
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.dravaro.firebaseDatabase.data.PollInfoData
import com.dravaro.network.data.clubdetail.ClubDetails
import com.dravaro.network.data.clubdetail.ClubDetailsResponse
import com.dravaro.network.data.clubsettings.NotificationType
import com.dravaro.network.data.pusher.RoomPusherEvent
import com.dravaro.network.data.registration.RegistrationResponse
import com.dravaro.network.data.registration.RoomRegistrationResponseDetails
import com.dravaro.network.data.roomdetails.RoomDetailsResponse
import com.dravaro.network.data.search.FollowRecommendationProfile
import com.dravaro.network.data.search.FollowRecommendationResponse
import com.dravaro.network.data.zap.AllZapInDepthOfZapResponse
import com.dravaro.network.data.zap.FeedChainItem
import com.dravaro.network.data.zap.ZapHeaderDetails
import com.dravaro.network.data.zap.reaction.CustomZapReactionsResponse
import com.dravaro.network.data.zap.reaction.ZapReactionResponse
import com.dravaro.network.remote.data.MeResponse
import com.dravaro.service.ChatFileUploadService
import com.dravaro.service.event.ChatImageUploadEvent
import com.dravaro.service.event.RoomRxBus
import com.dravaro.ui.club.ClubDetailsFragment
import com.dravaro.ui.club.ProfilePictureFragment
import com.dravaro.ui.club.setting.ClubMembersFragment
import com.dravaro.ui.profile.search.ProfileSearchFragment
import com.dravaro.ui.room.files.RoomFilesListFragment
import com.dravaro.ui.room.info.RoomRegistrationDetailsFragment
import com.dravaro.ui.room.leaderboard.RoomLeaderboardFragment
import com.dravaro.ui.room.polls.RoomAllPollsFragment
import com.dravaro.ui.settings.RoomSettingsFragment
import com.dravaro.ui.views.recyclerView.TPRecyclerView
import com.dravaro.ui.widget.bannerView.TurnipBannerView
import com.dravaro.ui.zap.home.HomeAllZapListInDepthOfZapFragment
import com.dravaro.util.RoomMediaUtil
import common.DialogAction
import app.clicks.ClickDispatcher
import overlay.OverlayController
import com.facebook.internal.instrument.crashshield.CrashShieldHandler as CrashShield
import kotlinx.coroutines.Dispatchers as AppDispatchers
import com.facebook.appevents.AppEventsLogger.Companion.newLogger as EventsLogger
import filelist.RefreshFilesTask
import imagesearch.ImageSearchSheet as ImageBrowseFragment
import imagesearch.ImageSearchSheet
import app.network2.DataWrapper
import app.network2.FailedState
import app.network2.LoadingState
import app.network2.RequestState
import app.network2.SuccessState
import app.leaderboard.LeaderboardAdapter
import app.leaderboard.LeaderboardClickListener
import links.DynamicLinkData
import app.registry.ServiceRegistry as ServiceLocator
import app.club.nav.FetchFollowers
import api.converter.CoroutineErrorContext
import kotlinx.coroutines.launch
import app.polls.PollsBottomSheet as ActivePollsSheet
import app.polls.PollIdComparator as PollComparator
import app.polls.NaturalStringComparator as PollOptionComparator
import com.pixplicity.easyprefs.library.Prefs
import app.zap4.ZapReactionItem
import chat.events.ChatListener as RealtimeDatabase
import chat.events.ChatEventType as RoomEventType
import ui.RoomUserReportFragment as ReportContentSheet
import results.ApiResponse
import results.Resource
import results.ResourceError
import results.ResourceLoading
import results.ResourceSuccess
import roommembers.AudioChannelHost as RoomInfoFragment
import roomsettings.UploadOverlayTask
import session.UserSession
import gg.veldafen.streamer.utils.LiveEvent as Event
import app.streamer.core.StreamStateReceiver.StreamEvent
import streamevents.StreamEventListener
import app.audio.ExpandedOverlay as LiveCountWidget
import streamstate.StreamStateHolder
import app.onboarding.FollowUserRecommendationFragment as FollowSuggestionsFragment
import app.runnable.DispatchRunnable as DelayedAction
import app.audio.ExpandedPortraitOverlay as ClosableOverlayWidget
import app.audio.ExpandedOverlay as OverlayWidget
import widgets.StreamControlsWidget
import app.audio.ExpandedOverlay as ValueOverlayWidget
import windows.WindowStyler
import app.feed.FeedItemType
import zaps.ShowReactionsTask
import app.analytics2.BaseFeedFragment
import com.dravaro.ui.zap.home.HomeAllBriraRioListFragment as ZapReactionsFragment

import gg.veldafen.android.R
import gg.veldafen.android.network.data.EditFeatureResponse
import gg.veldafen.android.network.data.onboarding.OnboardingVersionResponse
import gg.veldafen.android.network.data.onboarding.OnboardingVersions
import gg.veldafen.android.ui.BaseLoginActivity
import gg.veldafen.android.ui.home.HomeActivity
import gg.veldafen.android.ui.onBoarding.UserOnBoardingActivity
import gg.veldafen.android.ui.onBoarding.followrecommendation.adapter.data.FollowUserData
import gg.veldafen.android.ui.onBoarding.followrecommendation.adapter.data.UpdatedUserData
import gg.veldafen.android.ui.splashscreen.SplashScreenActivity
import gg.veldafen.chat.ui.data.RoomChatMessage
import gg.veldafen.realtime.firebaseDatabase.data.ChatMessage
import gg.veldafen.realtime.firebaseDatabase.data.ChatMessageType
import gg.veldafen.realtime.firebaseDatabase.data.ImageChatMessageData
import gg.veldafen.realtime.firebaseDatabase.data.ObjectProperties
import gg.veldafen.streamer.StreamManager
import gg.veldafen.streamer.StreamerActivity
import gg.veldafen.streamer.network.data.overlay.GetOverlayUrlResponse
import gg.veldafen.streamer.network.remote.Failed
import gg.veldafen.streamer.network.remote.Loading
import gg.veldafen.streamer.network.remote.StatefulResult
import gg.veldafen.streamer.network.remote.Success
import gg.veldafen.streamer.service.StreamService
import gg.veldafen.streamer.ui.screenRecorder.ScreenRecorderFragment
import gg.veldafen.streamer.ui.elveRel.gameSelect.FeatureFlags
import gg.veldafen.streamer.ui.elveRel.streamView.bottomSheet.container.StreamAddOverlayWidgetContainerFragment
import gg.veldafen.streamer.utils.LiveEvent

import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

/**
 * One callback object shared by many observers and listeners; [selector] picks which
 * behaviour this instance stands for and [target] is the object it acts on.
 */
class ObserverDispatcher(val target: Any, val selector: Int) :
    Observer<Any?>,
    ActivityResultCallback<Any?>,
    Continuation<Any?, Any?>, OnSuccessListener<Any?>,
    StreamEventListener, TabLayoutMediator.TabConfigurationStrategy {

    /**
     * Handles selector 21. It sets the continue button and footer text from how many users are
     * selected, then rebinds the row of the user whose selection just changed. Two or more
     * selected users get the plural footer string formatted with the count, exactly one gets the
     * singular string, and zero disables the button and shows the prompt to pick at least one
     * friend. For example, 3 selected users enable the button and format the plural string with 3.
     * Each binding access is null-safe, so a fragment whose view is gone changes nothing.
     */
    private fun onSelectedUsersChanged(value: Any?) {
        val fragment = target as FollowSuggestionsFragment
        val data = value as UpdatedUserData
        val size = data.allSelectedUsers.size
        if (size > 1) {
            val binding: FollowSuggestionsBinding? = fragment.binding
            binding?.continueButton?.isEnabled = true
            fragment.binding?.footerTitle?.text = fragment.getString(
                R.string.recommendation_footer_title_multiple_follow,
                data.allSelectedUsers.size
            )
        } else if (data.allSelectedUsers.size == 1) {
            fragment.binding?.continueButton?.isEnabled = true
            fragment.binding?.footerTitle?.text = fragment.getString(
                R.string.recommendation_footer_title_single_follow,
                data.allSelectedUsers.size
            )
        } else {
            fragment.binding?.continueButton?.isEnabled = false
            fragment.binding?.footerTitle?.text = fragment.getString(R.string.atleast_1_friend_text)
        }
        // Removing and then adding at the same index keeps the list order but stores the event's
        // instance, which can differ from the stored one while still equal to it. Only that one
        // row is rebound. A user not in the adapter (indexOf gives -1), a null selectedUser or a
        // missing adapter leaves the list as it was.
        val selectedUser: FollowUserData? = data.selectedUser
        if (selectedUser != null) {
            fragment.suggestionsAdapter?.let { adapter ->
                val users = adapter.users
                val indexOf = users.indexOf(selectedUser)
                if (indexOf > -1) {
                    users.remove(selectedUser)
                    users.add(indexOf, selectedUser)
                    adapter.notifyItemChanged(indexOf)
                }
            }
        }
    }

    /**
     * Handles selector 23. It acts only when the activity is resumed, the observed flag is false
     * and an RTMP URL is set. It then starts capture in StreamService, saves the chosen game
     * package, launches that game if it can, and finishes the task. Any other combination does
     * nothing, so streaming starts only on an emission of false that arrives while the activity is
     * resumed.
     */
    private fun startStreamIfReady(value: Any?) {
        val activity = target as StreamerActivity
        val state = value as Boolean
        if (activity.lifecycle.currentState == Lifecycle.State.RESUMED && !state &&
            activity.viewModel.rtmpUrl != null
        ) {
            // The view model's stream intent carries the stream settings. putExtras copies its
            // extras onto the service intent further down, so every value must be put here before
            // that call.
            val streamIntent = activity.viewModel.streamIntent
            streamIntent.putExtra("rtmp_url", activity.viewModel.rtmpUrl)
            streamIntent.putExtra("channel_id", activity.viewModel.channelId)
            // With no quality selected, the extra falls back to the label 480p. Otherwise it
            // carries the selected model's quality text.
            val quality = activity.viewModel.streamQuality.d()?.label ?: "480p"
            streamIntent.putExtra("stream_quality", quality)
            streamIntent.putExtra("stream_id", activity.viewModel.streamId)
            streamIntent.putExtra("stream_camera", activity.viewModel.cameraEnabled)
            streamIntent.putExtra("stream_audio", activity.viewModel.audioEnabled)
            val serviceIntent = Intent(activity, StreamService::class.java)
            // The service action is the enum constant's name. The capture result code extra is
            // always RESULT_OK on this path, whatever happened before.
            serviceIntent.action = StreamService.ServiceAction.START_CAPTURE.name
            serviceIntent.putExtra("SCREEN_CAPTURE_RESULT_CODE", Activity.RESULT_OK)
            serviceIntent.putExtras(streamIntent)
            activity.startService(serviceIntent)
            // The package is saved before the launch attempt, so it is stored even when no launch
            // intent exists. A null selection turns into the text null through toString.
            val packageName = activity.viewModel.selectedGamePackage.d().toString()
            // This throws when Prefs was never initialised. The same rule holds at every
            // Prefs.getPreferences() read in this class.
            val preferences = Prefs.getPreferences()
                ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
            val editor = preferences.edit()
            editor.putString("selectedGamePackageName", packageName)
            editor.apply()
            // getLaunchIntentForPackage returns null for a package that is not installed or has no
            // launcher entry. The game starts only when an intent comes back; the lookup is made
            // once for the check and again for the launch.
            if (activity.packageManager.getLaunchIntentForPackage(activity.viewModel.selectedGamePackage.d().toString()) != null) {
                activity.startActivity(
                    activity.packageManager.getLaunchIntentForPackage(activity.viewModel.selectedGamePackage.d().toString())
                )
            }
            // This runs whether or not the game launched, so the streamer screen closes and leaves
            // the recents list in both cases.
            activity.finishAndRemoveTask()
        }
    }

    /**
     * Handles selector 24. The event's content is read only once: the first read marks it handled,
     * and a later delivery of the same event yields null and sends nothing. Only an Int content
     * reaches the overlay controller's value listener. A null content sends nothing, and a content
     * of any other type throws at the cast.
     */
    private fun forwardValueEvent(value: Any?) {
        val widget: OverlayWidget = target as ValueOverlayWidget
        val event = value as Event<*>
        val content: Any?
        if (event.handled) {
            content = null
        } else {
            event.handled = true
            content = event.content
        }
        val number = content as Int?
        if (number != null) {
            val controller: OverlayController = widget.controller
            // valueListener is reached through extensions that cast the widget's listener to
            // OverlayController and apply !! to its listener. A widget without that setup throws
            // here.
            controller.valueListener.onValue(number)
        }
    }

    /**
     * Handles selector 26. It updates the stream controls for each known state, then forwards
     * every state to the controller, including states in the else branch that change no view.
     * Because the views change first, the controller always sees a state the widget already shows.
     */
    private fun onStreamStateChanged(value: Any?) {
        val widget = target as StreamControlsWidget
        val state = value as StreamStateHolder.State
        when (state) {
            StreamStateHolder.State.STREAM_STARTED -> {
                widget.hideLoading()
                widget.showControls()
                val context = widget.context
                // The events logger is created lazily on the first STREAM_STARTED and kept on the
                // shared FacebookEvents object, so later starts reuse it and never build a second
                // one.
                if (FacebookEvents.logger == null) {
                    FacebookEvents.logger = EventsLogger(context)
                }
                val logger = FacebookEvents.logger!!
                val loggerImpl = logger.impl
                // CrashShield skips logging for an object it has marked as crashing. Any Throwable
                // raised while logging is handed to CrashShield instead of escaping this observer,
                // so the view updates and the controller call below still run.
                if (!CrashShield.isCrashing(loggerImpl)) {
                    try {
                        loggerImpl.logEvent("fb_mobile_tutorial_completion")
                    } catch (e: Throwable) {
                        CrashShield.handleThrowable(loggerImpl, e)
                    }
                }
            }

            // The paused state shows the resume icon and the resumed state shows the pause icon.
            // Each icon shows the action the button offers next, not the current state.
            StreamStateHolder.State.STREAM_PAUSED -> {
                widget.pauseButton?.setImageResource(R.drawable.resume_icon)
            }

            StreamStateHolder.State.STREAM_RESUMED -> {
                widget.pauseButton?.setImageResource(R.drawable.pause_icon)
            }

            // The mic icons follow the state directly: unmuted shows mic_on and muted shows
            // mic_off. The button is null-safe, so a widget without a mic button changes nothing.
            StreamStateHolder.State.MIC_UNMUTED -> {
                widget.micButton?.setImageResource(R.drawable.mic_on)
            }

            StreamStateHolder.State.MIC_MUTED -> {
                widget.micButton?.setImageResource(R.drawable.mic_off)
            }

            else -> {}
        }
        widget.controller.onStreamStateChanged(state)
    }

    /**
     * Handles selector 27. It writes the observed count as text into the live_count view. rootView
     * applies !! to overlayView, so this throws if the overlay view has not been created.
     */
    private fun updateBitrateTextOrLive(value: Any?) {
        val widget = target as LiveCountWidget
        val count = value as Int?
        widget.rootView.findViewById<TextView>(R.id.live_count).text = count.toString()
    }

    /**
     * Handles selector 28. It shows or hides the empty state by message count and replaces the
     * adapter's items with the new list. The visibility step runs only when the panel has its chat
     * list. With zero messages it shows the empty state and leaves the chat container's visibility
     * as it was. For example, after 5 messages and then an empty list, the container stays visible
     * behind the empty state.
     */
    private fun updateChatMessages(value: Any?) {
        val panel = target as ChatOverlayPanel
        val messages = value as List<*>
        val size = messages.size
        if (panel.chatList != null) {
            if (size > 0) {
                panel.chatContainer?.visibility = View.VISIBLE
                panel.rootView!!.findViewById<RelativeLayout>(R.id.emptyState).visibility = View.GONE
            } else {
                panel.rootView!!.findViewById<RelativeLayout>(R.id.emptyState).visibility = View.VISIBLE
            }
        }
        if (messages.isNotEmpty() || panel.chatList != null) {
            val adapter = panel.chatList?.adapter as ChatOverlayAdapter
            @Suppress("UNCHECKED_CAST")
            val items = adapter.messages as ArrayList<Any?>
            // Clearing and then adding everything replaces the list in place in the adapter's own
            // storage. No diff is computed, so notifyDataSetChanged rebinds every row.
            items.clear()
            items.addAll(messages)
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Used for every onChanged selector not matched above. It shows the chosen bitrate option's
     * readableFormat text in the bitrate selector view. findCachedView here runs findViewById on
     * requireView, so it throws when the fragment has no view.
     */
    private fun updateBitrateSelector(value: Any?) {
        val fragment = target as ScreenRecorderFragment
        val option = value as BitrateOption
        (fragment.findCachedView(R.id.streamBitrateSelector) as TextView).text = option.label
    }

    /**
     * Ignores selector and passes each stream event, unchanged, to the manager's own stream event
     * listener.
     */
    override fun onStreamEvent(event: StreamEvent) {
        val manager: StreamManager = target as StreamManager
        manager.streamEventListener.onStreamEvent(event)
    }

    /**
     * Ignores selector. Target must be a function of one argument. It receives the selectedImages
     * parcelable list from the result's data intent, or an empty list when there is no data intent
     * or no such extra. A result without data therefore still calls the function, with an empty
     * list.
     */
    override fun onActivityResult(result: Any?) {
        @Suppress("UNCHECKED_CAST")
        val callback = target as (Any?) -> Unit
        val activityResult = result as ActivityResult
        val selectedImages = activityResult.data?.getParcelableArrayListExtra<Parcelable>("selectedImages")
        callback.invoke(selectedImages ?: emptyList<Any>())
    }

    /**
     * Runs on each emission to this observer. The selector fixed at construction decides which
     * screen handler runs, and values outside 0-28 fall through to the bitrate label handler.
     */
    override fun onChanged(value: Any?) {
        when (selector) {
            // Image search sheet fed by RequestState. A success appends a page of images, loading
            // clears the earlier results and shows progress, and a failure hides progress.
            // requireView throws if an emission arrives while the sheet has no view.
            0 -> {
                val fragment = target as ImageSearchSheet
                val resource = value as RequestState<*>
                val view = fragment.requireView()
                if (resource is SuccessState<*>) {
                    val data: ImageSearchResult =
                        ((resource.data as DataWrapper<*>).data as ImageSearchResponse).data
                    view.findViewById<View>(R.id.progress_bar).visibility = View.GONE
                    if (data.images.isNotEmpty()) {
                        view.findViewById<View>(R.id.empty_results_container).visibility = View.GONE
                        view.findViewById<View>(R.id.images_source_title).visibility = View.VISIBLE
                        view.findViewById<View>(R.id.progress_bar).visibility = View.GONE
                        view.findViewById<View>(R.id.cancelSearch).visibility = View.VISIBLE
                        // nextOffset is stored for the next page request. The new images are
                        // appended after the current ones, and only the inserted range is
                        // notified, so existing rows stay bound. For example, 20 images shown plus
                        // a page of 10 notifies 10 items starting at position 20.
                        fragment.nextOffset = data.nextOffset
                        fragment.adapter?.let { adapter ->
                            val images = data.images
                            val currentImages = adapter.results
                            val size = currentImages.size
                            currentImages.addAll(images)
                            adapter.notifyItemRangeInserted(size, images.size)
                        }
                    } else if (fragment.adapter?.results.isNullOrEmpty()) {
                        view.findViewById<View>(R.id.empty_results_container).visibility = View.VISIBLE
                    }
                } else if (resource is LoadingState) {
                    // a new query starts: the previous query's results go
                    fragment.clearAdapterResults()
                    view.findViewById<View>(R.id.progress_bar).visibility = View.VISIBLE
                } else if (resource is FailedState) {
                    view.findViewById<View>(R.id.progress_bar).visibility = View.GONE
                    // On error, clear the selection
                    fragment.adapter?.apply {
                        selectedIndex = -1
                        notifyDataSetChanged()
                    }
                }
            }

            // The same sheet type, fed by the Resource wrapper instead. Unlike case 0, a success
            // replaces the adapter's images with the new page rather than appending. An empty page
            // changes nothing except hiding progress, which happens before the body is read.
            1 -> {
                val fragment = target as ImageBrowseFragment
                val resource = value as Resource

                if (resource is ResourceSuccess) {
                    fragment.findCachedView(R.id.progress_bar).visibility = View.GONE
                    val data: ImageSearchResult =
                        ((resource.value as ApiResponse).body as ImageSearchResponse).data
                    if (data.images.isNotEmpty()) {
                        fragment.nextOffset = data.nextOffset
                        fragment.adapter?.let { adapter ->
                            data.images?.let { images ->
                                val currentImages = adapter.images
                                currentImages.clear()
                                currentImages.addAll(images)
                                adapter.notifyDataSetChanged()
                            }
                        }
                    }
                } else if (resource is ResourceLoading) {
                    fragment.findCachedView(R.id.progress_bar).visibility = View.VISIBLE
                } else if (resource is ResourceError) {
                    // On error, clear the selection
                    fragment.adapter?.apply {
                        selectedPosition = -1
                        notifyDataSetChanged()
                    }
                    fragment.findCachedView(R.id.progress_bar).visibility = View.GONE
                }
            }

            // Upload service emits the start id of a finished image upload. The handler builds the
            // image message from the stored upload entry, hands it to the chat listener, stops the
            // service for that id and publishes an upload event.
            2 -> {
                val service = target as ChatFileUploadService
                val taskId = value as Int

                Log.d("ImageUpload", taskId.toString())
                // The entry for the id must exist and carry a chat message, or the !! below
                // throws. The same entry is looked up again below as currentTask.
                val uploadTask = service.uploads.get(taskId)
                val baseUrl = uploadTask?.baseUrl
                val bucketName = uploadTask?.bucketName ?: ""
                val chatMsg: RoomChatMessage = uploadTask?.chatMessage!!
                // Signed URLs are cut at the first question mark, so only the part before the
                // query is stored. For example, a URL ending in ?sig=x keeps everything before ?.
                // A missing URL becomes empty text. The thumbnail URL is cut the same way.
                val bucketFileBaseUrl =
                    uploadTask.uploadUrlResponse?.data?.uploadUrl?.split("?")?.get(0) ?: ""
                val thumbnailUrl =
                    uploadTask.uploadUrlResponse?.data?.uploadUrlThumbnail?.split("?")?.get(0) ?: ""

                val imageChatFirebaseData = ImageChatMessageData(
                    bucketFileBaseUrl, thumbnailUrl, chatMsg.deleted, chatMsg.senderId,
                    chatMsg.serverTimestamp
                )

                val currentTask = service.uploads.get(taskId)

                chatMsg.objectKey = currentTask?.objectKey

                chatMsg.pushKey = currentTask?.pushKey ?: ""

                // Dimensions are read from the local file, and the pair gives width and height in
                // that order to ObjectProperties. fileUri uses !!, so an entry without a file URI
                // throws here.
                val dimen = RoomMediaUtil.getImageDimensions(service.baseContext, currentTask?.fileUri!!)
                chatMsg.objectProperties = ObjectProperties(
                    dimen.first,
                    dimen.second,
                    currentTask?.fileUri.toString()
                )

                // When no chat listener is registered, no message is built or sent. The service
                // still stops for this id, and the upload event is still published.
                val database = ServiceLocator.get(RealtimeDatabase::class.java)
                database?.apply {
                    val chatMessage = ChatMessage(
                        currentTask?.pushKey,
                        chatMsg.message,
                        chatMsg.sender,
                        chatMsg.serverTimestamp,
                        chatMsg.clientTimestamp,
                        chatMsg.profilePic,
                        false,
                        chatMsg.senderId,
                        ChatMessageType.IMAGE.value,
                        currentTask?.objectKey,
                        "success",
                        chatMsg.objectProperties,
                        chatMsg.role,
                        replyToMessageId = chatMsg.replyToMessageId
                    )
                    this.onImageMessageSent(baseUrl, bucketName, chatMessage, imageChatFirebaseData)
                }
                // stopSelf with a start id stops the service only if that id is its most recent
                // start request. An upload started after this one therefore keeps the service
                // running.
                service.stopSelf(taskId)

                // The event is published with true whether or not a chat listener received the
                // message.
                val chatImageUploadEvent = ChatImageUploadEvent(chatMsg, true)
                RoomRxBus.publish(chatImageUploadEvent)
            }

            // Club notification change. On success it picks a toast for the club's current
            // subscription type, treating any type other than always or sometimes as never, and
            // updates the icon to match. It reads clubDetails from the fragment, not from the
            // result, so those details must already hold the new type. Nothing happens while
            // clubDetails is null.
            3 -> {
                val fragment = target as ClubDetailsFragment

                val result = value as StatefulResult<*>
                if (result is Success) {
                    fragment.clubDetails?.let { details ->
                        val notificationText = when (details.notificationSubscriptionType) {
                            NotificationType.always -> R.string.notification_changed_to_always
                            NotificationType.sometimes -> R.string.notification_changed_to_sometimes
                            else -> R.string.notification_changed_to_never
                        }

                        fragment.updateNotificationIcon(details.notificationSubscriptionType)

                        Toast.makeText(
                            fragment.requireContext(),
                            fragment.getString(notificationText),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }

            // Profile picture. On success it takes the ClubDetailsResponse from the LiveEvent
            // through peekContent and loads the original picture, falling back to the thumbnail.
            // Nothing loads when the result is not a success or both URLs are null.
            4 -> {
                val fragment = target as ProfilePictureFragment

                val result = value as StatefulResult<*>
                val success = if (result is Success) result else null
                val data: ClubDetails? =
                    ((success?.data as LiveEvent<*>?)?.peekContent() as ClubDetailsResponse?)?.data
                val imageUrl = data?.originalProfilePic ?: data?.thumbnailUrl
                imageUrl?.let {
                    Glide.with(fragment.requireContext()).load(it).into(
                        fragment.requireView().findViewById<ImageView>(R.id.profile_icon)
                    )
                }
            }

            // After a successful member removal, refetches the club's followers through
            // FetchFollowers on the view model's scope, so the fetch is not tied to the fragment's
            // view. Loading and failure only log, and the logs use the RoomSettingsFragment tag.
            5 -> {
                val fragment = target as ClubMembersFragment

                val result = value as StatefulResult<*>
                if (result is Success) {
                    val viewModel = fragment.viewModel
                    val clubId = fragment.args.clubId
                    val context = fragment.requireContext()
                    viewModel.scope.launch(CoroutineErrorContext.exceptionContext) {
                        FetchFollowers(viewModel, context, clubId, 0)()
                    }
                } else {
                    if (result is Loading) {
                        Log.d("RoomSettingsFragment", "member remove Loading ")
                    } else {
                        if (result is Failed) {
                            Log.d("RoomSettingsFragment", "error api failed")
                        }
                    }
                }
            }

            // Profile search. On success it stores the profiles on the fragment, then replaces the
            // adapter's recommendations with them. applyUpdates runs only when isUpdating
            // (showTopResults) is false. An empty or null list leaves the adapter untouched,
            // although the empty value is still stored on the fragment.
            6 -> {
                val fragment = target as ProfileSearchFragment

                val result = value as StatefulResult<*>
                if (result is Success) {
                    fragment.profiles = (result.data as FollowRecommendationResponse).profiles
                    if (!fragment.profiles.isNullOrEmpty()) {
                        fragment.profilesAdapter?.let { adapter ->
                            val profiles: List<FollowRecommendationProfile>? = fragment.profiles
                            adapter.recommendations.clear()
                            if (profiles != null) {
                                adapter.recommendations.addAll(profiles)
                            }
                            if (!adapter.isUpdating) {
                                adapter.applyUpdates()
                            }
                        }
                    }
                }
            }

            // Room events. The LiveEvent's content is taken only if not yet handled, so each event
            // is applied at most once. A member update applies only when it has a non-empty member
            // list, an audience toggle applies as is, and any other event type is ignored. Nothing
            // happens before roomInfo is set.
            7 -> {
                val fragment = target as RoomInfoFragment

                val event = value as LiveEvent<*>
                val pusherEvent = event.getContentIfNotHandled() as RoomPusherEvent?
                if (pusherEvent != null) {
                    fragment.roomInfo?.let { roomInfo ->
                        val eventType = pusherEvent.eventType
                        if (eventType == RoomEventType.ROOM_UPDATE_MEMBERS.eventName) {
                            if (!pusherEvent.payload?.members.isNullOrEmpty()) {
                                roomInfo.updateData(pusherEvent.payload)
                            }
                        } else if (eventType == RoomEventType.ROOM_TOGGLE_AUDIENCE_V2.eventName) {
                            roomInfo.updateAudienceSection(pusherEvent.payload)
                        }
                    }
                }
            }

            // Replaces the fragment's file list while holding its lock, then starts
            // RefreshFilesTask on the view lifecycle scope. Code that also synchronizes on this
            // list never sees it half cleared or half filled. viewLifecycleOwner throws if the
            // fragment has no view.
            8 -> {
                val fragment = target as RoomFilesListFragment

                val fileList = value as List<*>
                Log.d("RealtimeDatabaseManager", "fileChatFirebaseData: " + fileList.size)
                synchronized(fragment.files) {
                    fragment.files.clear()
                    @Suppress("UNCHECKED_CAST")
                    (fragment.files as ArrayList<Any?>).addAll(fileList)
                    CoroutineBuilders.launchTask(
                        fragment.viewLifecycleOwner.lifecycleScope,
                        null,
                        RefreshFilesTask(fragment, null),
                        3
                    )
                }
            }

            // Registration details. It rebuilds the table as one header row plus one row per
            // registration, each row with one cell per header. The table is rebuilt only with
            // non-empty headers and non-null values; otherwise the old table stays. Loading does
            // nothing.
            9 -> {
                val fragment = target as RoomRegistrationDetailsFragment

                val result = value as StatefulResult<*>
                if (result is Success) {
                    val registrationResponse: RegistrationResponse? =
                        (result.data as RoomRegistrationResponseDetails).data
                    registrationResponse?.let { response ->
                        val headers = response.headers
                        if (!headers.isNullOrEmpty() && response.values != null) {
                            (fragment.findCachedView(R.id.registration_table) as TableLayout).removeAllViews()
                            (fragment.findCachedView(R.id.registration_table) as TableLayout).setStretchAllColumns(
                                true
                            )

                            // header row
                            val headerRowCount = headers.size
                            val tableRow = TableRow(fragment.requireContext())
                            for (header in headers) {
                                val view = View.inflate(
                                    fragment.requireContext(),
                                    R.layout.item_registration_response_header,
                                    null
                                )
                                val headerTitle = view.findViewById<TextView>(R.id.header_title)
                                headerTitle.text = header
                                tableRow.addView(view)
                            }

                            (fragment.findCachedView(R.id.registration_table) as TableLayout).addView(
                                tableRow
                            )

                            // one row per registration, cells ordered by header
                            for (row in response.values) {
                                val tableRow2 = TableRow(fragment.requireContext())
                                // Cells are placed by header name, not by their order in the row.
                                // For example, headers Name, Email and a row holding Email=a then
                                // Name=b give the cells b, a. Names not among the headers are
                                // dropped, a header missing from the row gets null text, and a
                                // name repeated among the headers fills only its first position.
                                val mark = arrayOfNulls<String>(headerRowCount)
                                for (pair in row.filterNotNull()) {
                                    val postIndexOf = headers.indexOf(pair.name)
                                    if (postIndexOf > -1 && postIndexOf < headerRowCount) {
                                        mark[postIndexOf] = pair.value
                                    }
                                }

                                for (cellIndex in 0 until headerRowCount) {
                                    val cellText = mark[cellIndex]
                                    val view = View.inflate(
                                        fragment.requireContext(),
                                        R.layout.item_registration_response_content,
                                        null
                                    )
                                    val contentText = view.findViewById<TextView>(R.id.content_text)
                                    contentText.text = cellText
                                    tableRow2.addView(view)
                                }

                                (fragment.findCachedView(R.id.registration_table) as TableLayout).addView(
                                    tableRow2
                                )
                            }
                        }
                    }
                } else {
                    // Any result other than success or loading only logs.
                    if (result !is Loading) {
                        Log.d("RoomRegistrationDetails", "wireObservers: response")
                    }
                }
            }

            // Leaderboard. On success it stores the room details on the fragment and builds a new
            // LeaderboardAdapter with its leaderboard, replacing the list's adapter on every
            // successful result. Loading and failure leave the list as it was.
            10 -> {
                val fragment = target as RoomLeaderboardFragment

                val result = value as StatefulResult<*>
                if (result !is Loading) {
                    if (result is Success) {
                        fragment.roomInfo = (result.data as RoomDetailsResponse).data
                        val roomLeaderboardAdapter = LeaderboardAdapter(
                            fragment.requireContext(),
                            fragment.roomInfo?.leaderBoard,
                            LeaderboardClickListener()
                        )

                        (fragment.findCachedView(R.id.rvLeaderBoard) as RecyclerView).adapter =
                            roomLeaderboardAdapter
                    }
                }
            }

            // Active polls sheet. With polls, it shows their count, renders one featured poll,
            // refreshes the list and may scroll to the first unanswered poll. A null or empty list
            // dismisses the sheet.
            11 -> {
                val sheet = target as ActivePollsSheet
                @Suppress("UNCHECKED_CAST")
                val polls = value as List<PollInfoData>?

                if (!polls.isNullOrEmpty()) {
                    (sheet.findCachedView(R.id.poll_count_text) as TextView).text =
                        sheet.getString(R.string.x_active_polls, polls.size.toString())
                    // pick the poll with the most options, longer title on a tie
                    var selectedIndex = -1
                    // The starting values are 1 option and title length 0, so a one-option poll
                    // can be picked only through the tie branch, which needs a non-empty title.
                    // For example, with option counts 1, 3, 3 and title lengths 5, 4, 9: poll 0
                    // wins the tie, poll 1 wins on count and resets the length to 4, and poll 2
                    // wins the tie with 9, so index 2 is featured.
                    var maxOptionCount = 1
                    var maxTitleLength = 0
                    polls.forEachIndexed { index, poll ->
                        val options = poll.options
                        if (!options.isNullOrEmpty()) {
                            if (options.size > maxOptionCount) {
                                maxOptionCount = options.size
                                maxTitleLength = poll.title.length
                                selectedIndex = index
                            } else if (options.size == maxOptionCount && poll.title.length > maxTitleLength) {
                                maxTitleLength = poll.title.length
                                selectedIndex = index
                            }
                        }
                    }

                    // When no poll qualifies, the container keeps its previous featured view. The
                    // poll count and list still update below.
                    if (selectedIndex > -1) {
                        val poll = polls[selectedIndex]
                        val pollView = View.inflate(
                            sheet.context,
                            R.layout.item_poll_view, null
                        ) as ConstraintLayout
                        pollView.findViewById<TextView>(R.id.question).text = poll.title

                        pollView.findViewById<LinearLayout>(R.id.optionsContainer).removeAllViews()

                        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height. The margins
                        // are 8 pixels above and below, and this one params object is shared by
                        // every option view.
                        val layoutParams = LinearLayout.LayoutParams(-1, -2)
                        layoutParams.setMargins(0, 8, 0, 8)
                        // Options are stored as a map. Sorting its keys with PollOptionComparator
                        // fixes the display order whatever order the map had.
                        val sortedOptions = poll.options?.toSortedMap(PollOptionComparator())

                        if (sortedOptions != null) {
                            for (entry in sortedOptions.entries) {
                                val optionView = View.inflate(
                                    sheet.context,
                                    R.layout.item_voted_poll_option,
                                    null
                                ) as ConstraintLayout
                                optionView.layoutParams = layoutParams
                                optionView.findViewById<TextView>(R.id.option_text).text = entry.value.text
                                pollView.findViewById<LinearLayout>(R.id.optionsContainer).addView(optionView)
                                // The vote-ended label becomes visible once any option view is
                                // added, so a poll with no options keeps it hidden.
                                pollView.findViewById<TextView>(R.id.vote_ended_et).visibility = View.VISIBLE
                            }
                        }

                        (sheet.findCachedView(R.id.poll_container) as LinearLayout).removeAllViews()
                        (sheet.findCachedView(R.id.poll_container) as LinearLayout).addView(pollView)
                    }
                    // Asks the child container to measure and lay out again after its featured
                    // poll view was replaced.
                    sheet.findCachedView(R.id.child_container).requestLayout()

                    // Sorting happens after the featured poll was chosen by index, so that choice
                    // used the incoming order. The list is sorted in place, and the adapter
                    // receives that sorted instance.
                    if (polls.size > 1) {
                        (polls as MutableList<PollInfoData>).sortWith(PollComparator())
                    }

                    sheet.pollsAdapter?.let { adapter ->
                        Log.d("RoomDetailsContainerVM", "updateItems: " + polls.size)
                        adapter.items = polls
                        adapter.notifyDataSetChanged()
                    }

                    if (sheet.scrollToUnanswered) {
                        // The target is the first poll whose user response option is empty. The
                        // flag is cleared only after a scroll, so it stays set across emissions
                        // until one contains such a poll.
                        val unansweredIndex = polls.indexOfFirst { it.userResponse.option == "" }
                        if (unansweredIndex > -1 && unansweredIndex < polls.size) {
                            (sheet.findCachedView(R.id.polls_view) as RecyclerView).smoothScrollToPosition(
                                unansweredIndex
                            )
                            sheet.scrollToUnanswered = false
                        }
                    }
                } else {
                    sheet.dismiss()
                }
            }

            // Ending a poll. Success shows the ended toast and failure shows the error toast;
            // loading and any other result show nothing.
            12 -> {
                val fragment = target as RoomAllPollsFragment
                val result = value as StatefulResult<*>
                if (result is Success) {
                    Toast.makeText(
                        fragment.requireContext(),
                        fragment.getString(R.string.poll_ended_successfully),
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    if (result is Failed) {
                        val context = fragment.requireContext()
                        Toast.makeText(
                            context,
                            context.getString(R.string.error),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }

            // Report result. Loading shows only the loading view. Success and every other result
            // hide it, show the three success views and, after 3000 ms, post DelayedAction(sheet,
            // 9) to the main thread.
            13 -> {
                val sheet = target as ReportContentSheet
                val result = value as StatefulResult<*>

                when (result) {
                    is Loading -> {
                        // Show loading view
                        sheet.findCachedView(R.id.loading_view).visibility = View.VISIBLE
                        sheet.findCachedView(R.id.report_success_subtitle_tv).visibility = View.GONE
                        sheet.findCachedView(R.id.report_success_tv).visibility = View.GONE
                        sheet.findCachedView(R.id.report_success_iv).visibility = View.GONE
                    }

                    is Success -> {
                        // Hide loading view and show success message
                        sheet.findCachedView(R.id.loading_view).visibility = View.GONE
                        sheet.findCachedView(R.id.report_success_subtitle_tv).visibility = View.VISIBLE
                        sheet.findCachedView(R.id.report_success_tv).visibility = View.VISIBLE
                        sheet.findCachedView(R.id.report_success_iv).visibility = View.VISIBLE
                        // Nothing here removes this posted action, so it still runs after 3000 ms
                        // even if the sheet closed earlier.
                        Handler(Looper.getMainLooper()).postDelayed(DelayedAction(sheet, 9), 3000L)
                    }

                    else -> {
                        // Hide loading view and show success message
                        sheet.findCachedView(R.id.loading_view).visibility = View.GONE
                        sheet.findCachedView(R.id.report_success_subtitle_tv).visibility = View.VISIBLE
                        sheet.findCachedView(R.id.report_success_tv).visibility = View.VISIBLE
                        sheet.findCachedView(R.id.report_success_iv).visibility = View.VISIBLE
                        Handler(Looper.getMainLooper()).postDelayed(
                            DelayedAction(sheet, 9), 3000L
                        )
                    }
                }
            }

            // Overlay upload URL received. The picked image's path becomes a File, which is
            // uploaded to the response's uploadUrl by UploadOverlayTask on the view model scope
            // with the IO dispatcher. The upload is therefore launched from the view model, not
            // from the fragment's view.
            14 -> {
                val fragment = target as RoomSettingsFragment

                val response = value as GetOverlayUrlResponse
                val path = fragment.pickedImage?.path
                val file = File(path)
                val viewModel = fragment.viewModel
                val uploadUrl = response.data?.uploadUrl
                CoroutineBuilders.launchJob(
                    viewModel.viewModelScope,
                    CoroutineDispatchers.io,
                    null,
                    UploadOverlayTask(viewModel, uploadUrl, file, null),
                    2
                )
            }

            // Banner removal. On success it resets the cover to the default drawable, clears the
            // stored cover URL and calls onClear. On failure it calls onFailure, and loading does
            // nothing. The two URL assignments both clear viewData.coverImageUrl, through two
            // extension names.
            15 -> {
                val banner = target as TurnipBannerView

                val result = value as StatefulResult<*>
                if (result is Success) {
                    banner.bannerImage?.setImageResource(R.drawable.club_cover_image_background)
                    banner.bannerImageUrl = null
                    banner.bannerData?.imageUrl = null
                    banner.listener?.onBannerRemoved()
                } else if (result !is Loading && result is Failed) {
                    banner.listener?.onBannerRemoveFailed()
                }
            }

            // On success, passes the reaction list from the ZapReactionResponse to the adapter.
            // Nothing happens when the fragment has no adapter.
            16 -> {
                val fragment = target as ZapReactionsFragment

                val result = value as StatefulResult<*>
                if (result is Success) {
                    fragment.reactionsAdapter?.submitReactions((result.data as ZapReactionResponse).data)
                }
            }

            // On success, converts each custom reaction with toZapReactionItem, keeping their
            // order. It then shows them through ShowReactionsTask on the fragment's
            // lifecycleScope.
            17 -> {
                val fragment = target as BaseFeedFragment

                val result = value as StatefulResult<*>
                if (result is Success) {
                    val response = result.data as CustomZapReactionsResponse
                    val reactions = arrayListOf<ZapReactionItem>()
                    for (reaction in response.data.reactions) {
                        reactions.add(reaction.toZapReactionItem())
                    }

                    CoroutineBuilders.launchJob(
                        fragment.lifecycleScope,
                        null,
                        null,
                        ShowReactionsTask(reactions, fragment, null),
                        3
                    )
                }
            }

            // Zap tree. On success it builds the list as the original zap first (if present), then
            // a header item titled showing zap tree, then each parent in response order. This list
            // replaces the adapter's whole list.
            18 -> {
                val fragment = target as HomeAllZapListInDepthOfZapFragment

                val result = value as StatefulResult<*>
                if (result is Success) {
                    val extraZapList = arrayListOf<FeedChainItem>()

                    // original zap
                    (result.data as AllZapInDepthOfZapResponse).data.zaps.zap?.let {
                        extraZapList.add(
                            FeedChainItem(
                                listOf(it), 0, "", null, false, "", 0, 0, emptyList(), "none", null
                            ).apply {
                                type = FeedItemType.ORIGINAL.type
                            }
                        )
                    }
                    // header
                    val headerItem = ZapHeaderDetails().apply {
                        headerTitle = "showing zap tree"
                        type = FeedItemType.HEADER.type
                    }
                    // The header row is a FeedChainItem with no zap list and the header details as
                    // its last argument. Its type comes from the header details.
                    extraZapList.add(FeedChainItem(null, 0, "", null, false, "", 0, 0, emptyList(), "none", headerItem))

                    // parents
                    if (!result.data.data.zaps.parents.isNullOrEmpty()) {
                        result.data.data.zaps.parents?.let { parents ->
                            for (parent in parents) {
                                extraZapList.add(
                                    FeedChainItem(
                                        listOf(parent), 0, "", null, false, "", 0, 0, emptyList(), "none", null
                                    ).apply {
                                        type = FeedItemType.ORIGINAL.type
                                    }
                                )
                            }
                        }
                    }

                    // After the list is replaced, the list view is smooth-scrolled down by one
                    // pixel.
                    fragment.zapAdapter?.setFreshZapList(extraZapList)
                    (fragment.requireView().findViewById<View>(R.id.rvZaps) as TPRecyclerView).smoothScrollBy(0, 1)
                }
            }

            // On success, passes the feature flags from the response to the activity's
            // saveFeatureFlags. A null response or data passes null.
            19 -> {
                val activity: BaseLoginActivity = target as HomeActivity

                val result = value as StatefulResult<*>
                if (result is Success) {
                    val data = result.data as EditFeatureResponse?
                    val featureFlags: FeatureFlags? = data?.data?.featureFlags
                    activity.saveFeatureFlags(featureFlags)
                }
            }

            // Onboarding profile fetch. A success with unhandled content marks the user onboarded
            // and moves to HomeActivity, carrying the launch intent's data URI and action extra. A
            // failure clears meResult and shows the no-account dialog. A null value does nothing.
            20 -> {
                val activity = target as UserOnBoardingActivity

                val statefulResult = value as StatefulResult<*>?
                statefulResult?.let { result ->
                    if (result is Success) {
                        val meResponse =
                            (result.data as LiveEvent<*>).getContentIfNotHandled() as MeResponse?
                        meResponse?.let { me ->
                            activity.onUserLoaded(me)
                            val preferences = Prefs.getPreferences()
                                ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
                            val editor = preferences.edit()
                            editor.putBoolean("user_onboarded", true)
                            editor.apply()

                            val homeActivity = Intent(
                                activity,
                                HomeActivity::class.java
                            )
                            homeActivity.data = activity.intent.data
                            homeActivity.data = activity.intent.data
                            homeActivity.putExtra(
                                "action",
                                activity.intent.getStringExtra("action")
                            )
                            // FLAG_ACTIVITY_CLEAR_TOP brings an existing HomeActivity in the task
                            // forward and closes the activities above it; finish then removes the
                            // onboarding screen.
                            homeActivity.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP

                            activity.startActivity(homeActivity)
                            activity.finish()
                        }

                        // Progress hides on every success, including one whose event was already
                        // handled and so ran nothing else.
                        activity.findCachedView(R.id.onboardingProgressBar).visibility = View.GONE
                    } else if (result is Loading) {
                        activity.findCachedView(R.id.onboardingProgressBar).visibility = View.VISIBLE
                    } else if (result is Failed) {
                        // Setting null emits again to this observer, where the let skips it. The
                        // stored failure is then no longer replayed to observers that attach
                        // later.
                        activity.viewModel.meResult.value = null
                        activity.findCachedView(R.id.onboardingProgressBar).visibility = View.GONE
                        // No account found dialog
                        val dialogAction = DialogAction()
                        val dialog = Dialog(activity)
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                        val window = dialog.window
                        if (window != null) {
                            WindowStyler.applyBackground(0, window)
                        }
                        dialog.setCancelable(true)
                        dialog.setContentView(R.layout.no_account_found_dialog_fragment)
                        val ctaView = dialog.findViewById<View>(R.id.otp_error_cta) as TextView
                        ctaView.setOnClickListener(ClickDispatcher(9, dialogAction, dialog))
                        dialog.show()
                    } else {
                        activity.findCachedView(R.id.onboardingProgressBar).visibility = View.GONE
                    }
                }
            }

            21 -> {
                this.onSelectedUsersChanged(value)
            }

            // Splash routing. On success, login state matters only when the onboarding version is
            // V1: logged in opens home, otherwise login. Any other version opens home. Loading
            // waits. Any other result falls back to the login-state check, so a logged-out user
            // with a failed request opens login.
            22 -> {
                val activity = target as SplashScreenActivity

                val result = value as StatefulResult<*>
                if (result is Success) {
                    if ((result.data as OnboardingVersionResponse).data.features.onBoardingVersion ==
                        OnboardingVersions.V1.value
                    ) {
                        if (UserSession.isLoggedIn()) {
                            activity.openHome()
                        } else {
                            activity.openLogin()
                        }
                    } else {
                        activity.openHome()
                    }
                } else if (result !is Loading) {
                    if (UserSession.isLoggedIn()) {
                        activity.openHome()
                    } else {
                        activity.openLogin()
                    }
                }
            }

            23 -> {
                this.startStreamIfReady(value)
            }

            24 -> {
                this.forwardValueEvent(value)
            }

            // Every emission toggles the closable overlay with a null view, whatever the value is.
            25 -> {
                val widget = target as ClosableOverlayWidget
                widget.refresh(null)
            }

            26 -> {
                this.onStreamStateChanged(value)
            }

            27 -> {
                this.updateBitrateTextOrLive(value)
            }

            28 -> {
                this.updateChatMessages(value)
            }

            else -> {
                this.updateBitrateSelector(value)
            }
        }
    }

    /**
     * Ignores selector. Each tab view is made non-clickable and disabled, so tapping a tab does
     * nothing. Position 0 gets the add-overlay title and every other position gets the widget
     * title.
     */
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        val fragment = target as StreamAddOverlayWidgetContainerFragment
        tab.view.isClickable = false
        tab.view.isEnabled = false
        tab.setText(
            if (position == 0) {
                fragment.resources.getString(R.string.tab_layout_add_overlay_title)
            } else {
                fragment.resources.getString(R.string.tab_layout_widget_title)
            }
        )
    }

    /**
     * Uses selector with its own meaning: 11 and 12 do nothing. Every other value treats target as
     * an install attribution listener and the result as dynamic link data, and a null result does
     * nothing.
     */
    override fun onSuccess(result: Any?) {
        when (selector) {
            11 -> {
                // Firebase Messaging's topic-sync case; the served library carries its own copy.
            }

            12 -> {
                // Firebase Performance's remote-config case; not served here (stand-in), so dead.
            }

            else -> {
                val listener = target as InstallAttributionListener
                val data = result as DynamicLinkData?

                if (data != null) {
                    val deeplink: Uri? = data.link
                    val preferences = Prefs.getPreferences()
                        ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
                    // Only when the isFirstTimeUser preference is true, with false as the default,
                    // are the UTM parameters read. A missing parameter or a null link gives empty
                    // text for each one.
                    if (preferences.getBoolean("isFirstTimeUser", false)) {
                        val context = listener.context
                        val campaignName = deeplink?.getQueryParameter("utm_campaign") ?: ""
                        val source = deeplink?.getQueryParameter("utm_source") ?: ""
                        val medium = deeplink?.getQueryParameter("utm_medium") ?: ""
                        val params = arrayListOf(
                            EventProperty("deep_link", deeplink.toString()),
                            EventProperty("provider", "firebase")
                        )
                        Log.e("AnalyticsApiImpl ", "track - Install Attributed")
                    }
                }
            }
        }
    }

    /**
     * Ignores selector. It copies the task's outcome into the target completion source: the result
     * on success, the exception on failure. The continuation itself always returns null.
     */
    override fun then(task: Task<Any?>): Any? {
        @Suppress("UNCHECKED_CAST")
        val completionSource = target as TaskCompletionSource<Any?>
        if (task.isSuccessful) {
            completionSource.setResult(task.result)
        } else {
            // A canceled task is unsuccessful with no exception, so the completion source gets a
            // CancellationException.
            if (task.exception != null) {
                completionSource.setException(task.exception!!)
            } else {
                completionSource.setException(CancellationException("Task was canceled"))
            }
        }
        return null
    }
}

// Names case 2 reads on the upload service's per-start entries (room id and club id are the
// chat listener's first two arguments).
private val ChatFileUploadService.uploads get() = uploadObjects
/**
 * baseUrl reads the entry's roomID and bucketName reads its clubId, under the names case 2 uses.
 */
private val ChatFileUploadService.FileUploadObject.baseUrl get() = roomID
private val ChatFileUploadService.FileUploadObject.bucketName get() = clubId
private val ChatFileUploadService.FileUploadObject.chatMessage get() = roomChatMessage
private val ChatFileUploadService.FileUploadObject.uploadUrlResponse get() = chatImageUploadUrlResponse
private val ChatFileUploadService.FileUploadObject.fileUri get() = selectedFileUri

// Names case 6 (follow recommendations of the profile search) and case 8 (room files) read.
private var ProfileSearchFragment.profiles: List<FollowRecommendationProfile>?
    get() = followRecommendations
    set(value) { followRecommendations = value }
private val ProfileSearchFragment.profilesAdapter get() = adapter
/**
 * isUpdating reads showTopResults. In case 6, items are rebuilt only when it is false.
 */
private val app.listeners.SearchResultsAdapter.isUpdating get() = showTopResults
private fun app.listeners.SearchResultsAdapter.applyUpdates() = rebuildItems()
/**
 * files is the fragment's fileList, which case 8 also uses as the lock object.
 */
private val RoomFilesListFragment.files get() = fileList

// Names case 15 (banner removal result) reads on the banner view: its cover image, the stored
// cover URL and its callback.
private val TurnipBannerView.bannerImage get() = coverImage
/**
 * Reads and writes go through viewData. With no viewData the getter gives null and the setter does
 * nothing.
 */
private var TurnipBannerView.bannerImageUrl: String?
    get() = viewData?.coverImageUrl
    set(value) { viewData?.coverImageUrl = value }
private val TurnipBannerView.bannerData get() = viewData
/**
 * This writes the same coverImageUrl that bannerImageUrl writes, so case 15 clears one field
 * twice.
 */
private var TurnipBannerView.BannerViewData.imageUrl: String?
    get() = coverImageUrl
    set(value) { coverImageUrl = value }
private val TurnipBannerView.listener get() = callback
private fun TurnipBannerView.BannerCallback.onBannerRemoved() = onClear()
private fun TurnipBannerView.BannerCallback.onBannerRemoveFailed() = onFailure()

// Names the streaming handlers of the header read (cases 23-28, else): library members under the
// names the decompiled code gives them, and the overlays' views and controller.
private fun <T> androidx.lifecycle.LiveData<T>.d(): T? = value
private val streamquality.StreamQualityModel.label get() = quality
/**
 * The cast makes access throw if the widget's listener is not an OverlayController.
 */
private val OverlayWidget.controller get() = listener as OverlayController
/**
 * !! makes access throw NullPointerException when the controller has no listener.
 */
private val OverlayController.valueListener get() = listener!!
private fun OverlayController.StreamActions.onValue(bitrate: Int) = onProgress(bitrate)
private fun ClosableOverlayWidget.refresh(view: View?) = toggleView(view)
/**
 * Backed by sdkHelper on the shared FacebookEvents object, so the logger created in case 26 is
 * kept for every later caller.
 */
private var FacebookEvents.logger: com.facebook.appevents.AppEventsLogger?
    get() = sdkHelper
    set(value) { sdkHelper = value }
/**
 * impl is the logger itself, named as the object CrashShield tracks.
 */
private val com.facebook.appevents.AppEventsLogger.impl get() = this
private fun CrashShield.isCrashing(owner: Any) = isObjectCrashing(owner)
/**
 * Swaps the argument order to match handleThrowable, which takes the throwable first and the owner
 * second.
 */
private fun CrashShield.handleThrowable(owner: Any, e: Throwable) = handleThrowable(e, owner)
/**
 * !! on overlayView makes access throw when the overlay view is absent.
 */
private val LiveCountWidget.rootView: View get() = overlayView!!
private val ChatOverlayAdapter.messages get() = items
private val BitrateOption.label get() = readableFormat
/**
 * Each call runs a fresh findViewById on requireView. It throws when the fragment has no view, and
 * returns null, which fails the cast, when the id is not in its layout.
 */
private fun ScreenRecorderFragment.findCachedView(id: Int): View = requireView().findViewById(id)
