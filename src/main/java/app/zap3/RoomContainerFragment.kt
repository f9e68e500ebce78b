/*
 * Hosts the rooms navigation graph and routes incoming intents into it or into the activity-scoped
 * streamer view model. onViewCreated finds the nav host, keeps its controller, attaches the rooms
 * destination listener and flushes pending child transactions. On first creation only, it then
 * passes the activity's intent to handleIntent. handleIntent tries three routes in order, and the
 * first that succeeds sets a flag that skips the rest: a ROOM_ID extra opens room details, two
 * link prefixes feed the invite parser, and two OAuth redirect paths store the platform code or
 * mark the platform as failed. Activity and permission results also write into the shared view
 * model.
 */
package app.zap3

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import analytics.ErrorSheetDelay
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import app.rooms.adapter.RoomsListToRoomDetailsAction
import app.streamsetup.ThumbnailViewModel
import com.dravaro.appState.RoomLifecycleObserver
import com.dravaro.ui.main.RoomsListFragment
import gg.veldafen.android.R
import gg.veldafen.streamer.StreamerSharedViewModel
import gg.veldafen.streamer.ui.elveRel.gameStreamDescription.StreamerGoogleAuthParam
import gg.veldafen.streamer.ui.elveRel.gameStreamDescription.StreamerTwitchAuthParam
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import ui.error.ErrorParam

class RoomContainerFragment : Fragment(), ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Both navHostFragment and navController stay null until onViewCreated finds the nav host.
     * Until then, handleIntent's navigation calls do nothing.
     */
    var navHostFragment: NavHostFragment? = null
    var navController: NavController? = null
    /**
     * Scoped to the activity, so other fragments of the same activity see the same auth codes,
     * platform list and permission state.
     */
    val sharedViewModel by activityViewModels<StreamerSharedViewModel>()

    fun handleIntent(intent: Intent?) {
        val roomId = intent?.getStringExtra("ROOM_ID")
        // Becomes true once one route consumes the intent. This keeps a single intent from both
        // opening a room and being read as a link or an OAuth redirect.
        var deeplinkHandled = false

        if (!roomId.isNullOrBlank()) {
            // go back to the rooms list before opening the room
            while (navController != null && navController?.currentDestination?.id != R.id.roomsListFragment) {
                navController?.navigateUp()
            }
            // If the rooms list is not reached, the flag stays false and the same intent is tried
            // against the link prefixes and OAuth paths.
            if (navController?.currentDestination?.id == R.id.roomsListFragment) {
                // This shadows the outer roomId. Any missing extra becomes an empty string rather
                // than null before it goes into the action.
                val roomId = intent?.getStringExtra("ROOM_ID") ?: ""
                val channelName = intent?.getStringExtra("CHANNEL_NAME") ?: ""
                val channelKey = intent?.getStringExtra("CHANNEL_KEY") ?: ""
                val thumbnailUrl = intent?.getStringExtra("THUMBNAIL_URL") ?: ""
                val clubId = intent?.getStringExtra("CLUB_ID") ?: ""

                val action = RoomsListToRoomDetailsAction(
                    roomId,
                    channelName,
                    channelKey,
                    thumbnailUrl,
                    false,
                    clubId
                )
                navController?.navigate(action)
                deeplinkHandled = true
            }
        }

        // The link route is tried only when no room was opened from the extras.
        if (!deeplinkHandled) {
            if (intent?.dataString?.startsWith("https://clubs.app.example/") == true
                || intent?.dataString?.startsWith("https://rooms.app.example/") == true
            ) {
                try {
                    // A matching link that arrives while another destination is shown is still
                    // marked handled below. It is consumed without navigation, and the OAuth paths
                    // are never tried for it.
                    if (navController?.currentDestination?.id == R.id.roomsListFragment) {
                        // The outer lookup returns the nav host. Its own child manager, queried
                        // with the same container id, returns the destination fragment currently
                        // shown. If the nav host is missing, the !! throws and the catch below
                        // leaves the flag false.
                        val roomsListFragment =
                            this.childFragmentManager.findFragmentById(R.id.room_nav_host_container)!!
                                .childFragmentManager
                                .findFragmentById(R.id.room_nav_host_container)
                        if (roomsListFragment is RoomsListFragment) {
                            if (intent != null) {
                                // The parser is reached through the companion object and may set
                                // pendingInviteCode. The fragment acts only when a code was found.
                                RoomsListFragment.DeepLinkParser.parseDeepLink(intent.dataString.toString())
                                if (RoomsListFragment.pendingInviteCode != null) {
                                    roomsListFragment.handleInviteLink()
                                }
                            }
                        }
                    }
                    deeplinkHandled = true
                } catch (e: Exception) {
                    // the room deep link could not be handed over, fall through to the OAuth redirects
                }
            }
            if (!deeplinkHandled) {
                // The code is read once for both redirect paths. If it is absent, the branch
                // reports failure instead.
                val code = intent?.data?.getQueryParameter("code")
                // The path must match exactly. Any other path, or an intent with no data, falls to
                // the empty branch and is ignored.
                when (intent?.data?.path) {
                    "/googleOauthRedirect" -> {
                        if (code != null) {
                            // After the auth call, the code is stored, YOUTUBE is added to the
                            // platform list, and the status pair becomes (YOUTUBE, true).
                            sharedViewModel.googleAuth(
                                StreamerGoogleAuthParam(code),
                                requireActivity()
                            )
                            sharedViewModel.googleAuthCode.value = code
                            sharedViewModel.streamingPlatforms.add(StreamerSharedViewModel.StreamingPlatform.YOUTUBE)
                            sharedViewModel.platformStatusLiveData.value =
                                StreamerSharedViewModel.StreamingPlatform.YOUTUBE to true
                        } else {
                            // With no code, the status becomes (YOUTUBE, false) in every case. The
                            // error sheet is shown only when an error parameter exists and the
                            // activity is not finishing.
                            val error = intent?.data?.getQueryParameter("error")
                            sharedViewModel.platformStatusLiveData.value =
                                StreamerSharedViewModel.StreamingPlatform.YOUTUBE to false
                            if (error != null) {
                                val errorParam = ErrorParam("Youtube Error", error, "OK", null)
                                val activity = requireActivity()
                                if (!activity.isFinishing) {
                                    // The sheet is shown from a coroutine on the main dispatcher,
                                    // outside this fragment's lifecycle.
                                    GlobalScope.launch(Dispatchers.Main) {
                                        ErrorSheetDelay.show(errorParam, activity)
                                    }
                                }
                            }
                        }
                    }
                    "/twitchOauthRedirect" -> {
                        // This mirrors the Google branch, but sets TWITCH state and uses the
                        // Twitch auth call.
                        if (code != null) {
                            sharedViewModel.twitchAuth(
                                StreamerTwitchAuthParam(code),
                                requireActivity()
                            )
                            sharedViewModel.twitchAuthCode.value = code
                            sharedViewModel.streamingPlatforms.add(StreamerSharedViewModel.StreamingPlatform.TWITCH)
                            sharedViewModel.platformStatusLiveData.value =
                                StreamerSharedViewModel.StreamingPlatform.TWITCH to true
                        } else {
                            val error = intent?.data?.getQueryParameter("error")
                            sharedViewModel.platformStatusLiveData.value =
                                StreamerSharedViewModel.StreamingPlatform.TWITCH to false
                            if (error != null) {
                                val errorParam = ErrorParam("Twitch Error", error, "OK", null)
                                val activity = requireActivity()
                                if (!activity.isFinishing) {
                                    GlobalScope.launch(Dispatchers.Main) {
                                        ErrorSheetDelay.show(errorParam, activity)
                                    }
                                }
                            }
                        }
                    }
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * resultCode and data are not read. For example, request code 1111 with RESULT_OK still sets
     * (YOUTUBE, false).
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1111 -> {
                sharedViewModel.platformStatusLiveData.value =
                    StreamerSharedViewModel.StreamingPlatform.YOUTUBE to false
            }
            1113 -> {
                sharedViewModel.platformStatusLiveData.value =
                    StreamerSharedViewModel.StreamingPlatform.TWITCH to false
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The observer is built with the fragment's context and follows this fragment's lifecycle,
        // not the activity's.
        lifecycle.addObserver(RoomLifecycleObserver(requireContext()))
    }

    /**
     * The layout must contain room_nav_host_container, because onViewCreated and handleIntent look
     * the nav host up by that id.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View =
        inflater.inflate(R.layout.fragment_room_container, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            2 -> {
                // results that don't cover every required permission are ignored
                if (grantResults.size == sharedViewModel.requiredPermissions.size) {
                    sharedViewModel.permissionsGranted.value =
                        grantResults.all { it == PackageManager.PERMISSION_GRANTED }
                    sharedViewModel.permissionsChecked = true
                }
            }
            4 -> {
                // This view model is scoped to this fragment, not to the activity. isUploading is
                // set to true whatever the grant results are.
                val thumbnailViewModel by viewModels<ThumbnailViewModel>()
                thumbnailViewModel.isUploading.value = true
            }
            else -> {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If no nav host is found, the method returns early. Both fields stay null and no intent
        // is handled.
        val host =
            this.childFragmentManager.findFragmentById(R.id.room_nav_host_container) as NavHostFragment?
                ?: return
        navHostFragment = host
        navController = host.navController
        // The listener reads navHostFragment, so the field is assigned before the listener is
        // added.
        navController?.addOnDestinationChangedListener(RoomsNavDestinationListener(this))
        // a room push that reached Home before this tab was made (an invite link needs the rooms list made first)
        host.childFragmentManager.executePendingTransactions()
        // A recreated fragment does not replay the activity's intent, which avoids a second
        // navigation or a second OAuth call.
        if (savedInstanceState == null) handleIntent(requireActivity().intent)
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
