/*
 * Runs the streamer home screen. When the view is created it may first send the user on to the
 * end, ongoing-stream or recording screen, depending on an intent extra and the stream service
 * state. Once the view exists it styles the header, wires the navigation buttons and an initially
 * empty carousel, observes stream-home results, and shows a remote-config announcement. Which form
 * the announcement takes depends on its type, a cooldown or whether its text has changed. onResume
 * stamps a start time and logs a page view, and onPause logs an event with that stamp.
 */
package gg.veldafen.streamer.ui.elveRel.gameStart

import android.content.Intent
import android.graphics.LinearGradient
import android.graphics.Shader
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics3.Analytics
import app.analytics3.EventTracker
import announcements.ShowStreamAnnouncementRunnable
import plans.PlanChecker
import app.registry.ServiceRegistry
import reporting.ErrorReporter
import app.session.AuthSession
import com.pixplicity.easyprefs.library.Prefs
import app.stream.service.StreamStateChecks
import app.streamstart.CarouselAdapter
import app.streamstart.CarouselItemClickListener
import app.streamstart.StartStreamClickListener
import app.streamstart.StreamHomeObserver
import app.tabs.TabController
import announcements.AnnouncementType
import analytics.ConfigHolder
import analytics.ServiceChecker
import gg.veldafen.android.R
import gg.veldafen.auth.util.UserUtil
import gg.veldafen.streamer.BaseNavFragment
import gg.veldafen.streamer.StreamerSharedViewModel
import gg.veldafen.streamer.network.data.stream.CarouselData
import gg.veldafen.streamer.service.StreamService

class StreamGameStartFragment : BaseNavFragment() {
    /**
     * Set in onResume. onPause sends it as the event's time value, and sends nothing while it is
     * still null, that is, before the first resume.
     */
    var resumeTimeMillis: Long? = null

    /**
     * activityViewModels scopes this to the hosting activity, so every fragment of that activity
     * shares one instance.
     */
    private val viewModelProvider: StreamerSharedViewModel by activityViewModels()

    // Links to the app's own domain are handled inside the app, anything else goes to a browser
    fun openUrl(url: String) {
        // This is a substring match, so the text may appear anywhere in the URL, including its
        // path or query. The in-app intent targets the hosting activity's own class and carries
        // the URL as data.
        if (url.contains("streamapp.example")) {
            val urlIntent = Intent(context, requireActivity().javaClass).apply {
                setData(Uri.parse(url))
            }
            requireContext().startActivity(urlIntent)
        } else {
            var newUrl = if (url.startsWith("http://") || url.startsWith("https://")) {
                url
            } else {
                "http://$url";
            }

            requireContext().startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(newUrl)
                )
            );
        }
    }

    fun showAnnouncement(announcementText: String?, url: String?, type: String?) {
        ServiceRegistry.getService(Analytics::class.java)?.track(requireContext(), "Opened Announcement BottomSheet Stream")
        ServiceRegistry.getService(Analytics::class.java)?.track(requireContext(), "stream now open announcement")
        // The runnable keeps a reference to this fragment and is posted on the main looper 500 ms
        // after both analytics events are tracked.
        val announcementRunnable = ShowStreamAnnouncementRunnable(this, announcementText, url, type, 1)
        Handler(Looper.getMainLooper()).postDelayed(announcementRunnable, 500)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The extra is removed before navigating, so a later view creation with the same activity
        // intent does not redirect to the end screen a second time.
        if (requireActivity().intent.getBooleanExtra("isStreamEnd", false)) {
            // once: back from the end screen, the streaming home shows again
            requireActivity().intent.removeExtra("isStreamEnd")
            findNavController().navigate(R.id.action_StreamGameStartFragment_to_StreamGameEndFragment, null)
        } else {
            val context = requireContext()
            // The streaming and recording checks are independent. If both hold, both navigations
            // are issued, with the recording screen last.
            if (ServiceChecker.isStreamServiceRunning(context)) {
                if (StreamStateChecks.isStreamingState(StreamService.streamState)) {
                    findNavController().navigate(R.id.action_StreamGameStartFragment_to_StreamOngoingFragment, null)
                }
                if (StreamService.recordingActive) {
                    findNavController().navigate(R.id.action_StreamGameStartFragment_to_recordingOngoingFragment, null)
                }
            }
        }
        Log.e("AnalyticsApiImpl screen", "Home Streamer Home")
        // The layout is inflated and returned even when a navigation was just issued above.
        return inflater.inflate(R.layout.fragment_game_start_stream, container, false)
    }

    override fun onPause() {
        super.onPause()
        resumeTimeMillis?.also {
            val eventTracker = EventTracker(requireContext())
            // Throws if the Prefs library was not built at startup, instead of tracking with
            // missing values.
            val prefs = Prefs.getPreferences()
                ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
            eventTracker.trackEvent(
                "streaming_page",
                prefs.getString("primary_club", "")!!,
                it,
                prefs.getString("user_id", "") ?: "",
            )

        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        try {
            // The fallbacks make a missing service or checker count as disabled: the plan check is
            // then skipped and onReset is called.
            val planChecker = ServiceRegistry.getService(PlanChecker::class.java)
            val isPlanCheckFeatureEnabled = planChecker?.isEnabled() ?: false
            if (isPlanCheckFeatureEnabled) {
                ServiceRegistry.getService(TabController::class.java)?.onStop()
            } else {
                ServiceRegistry.getService(TabController::class.java)?.onReset()
            }
        } catch (e: IllegalStateException) {
            ServiceRegistry.getService(ErrorReporter::class.java)
                ?.report("StreamerGameStart OnResume()", e)
        }

        // The stamp is taken on every resume, so onPause measures from the latest resume.
        resumeTimeMillis = System.currentTimeMillis()
        val eventTracker = EventTracker(requireContext())
        val prefs = Prefs.getPreferences()
            ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
        eventTracker.trackPageView("streaming_page", prefs.getString("primary_club", "")!!, prefs.getString("user_id", "") ?: "")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs before any view setup on every view creation.
        UserUtil.checkExactAlarmPermission(requireActivity())
        requireActivity().window.apply {
            this.statusBarColor = ContextCompat.getColor(requireContext(), R.color.color150)
        }

        // The width is measured for the literal "Start Streaming", not the TextView's current
        // text. The gradient spans that width horizontally and the text size vertically. With null
        // positions the three colours sit evenly at 0, 0.5 and 1, and CLAMP repeats the end
        // colours beyond the span.
        val textWidth = view.findViewById<TextView>(R.id.start_streaming_tv).paint.measureText("Start Streaming")
        view.findViewById<TextView>(R.id.start_streaming_tv).paint.shader = LinearGradient(
            0f,
            0f,
            textWidth,
            view.findViewById<TextView>(R.id.start_streaming_tv).textSize,
            intArrayOf(
                ContextCompat.getColor(requireContext(), R.color.title_gradient_start_lightyello),
                ContextCompat.getColor(requireContext(), R.color.title_gradient_center_yello),
                ContextCompat.getColor(requireContext(), R.color.title_gradient_end_lightgreen),
            ),
            null,
            Shader.TileMode.CLAMP
        )

        view.findViewById<AppCompatButton>(R.id.btnSetupStream).setOnClickListener {
            findNavController().navigate(R.id.action_StreamGameStartFragment_to_StreamGameChooseFragment)
        }

        view.findViewById<ImageView>(R.id.ivProfile).setOnClickListener {
            findNavController().navigate(R.id.action_StreamGameStartFragment_to_StreamGameSetUpFragment)
        }

        view.findViewById<TextView>(R.id.tvFAQ).setOnClickListener {
            findNavController().navigate(R.id.action_StreamGameConfirmSetupFragment_to_FAQFragment)
        }
        view.findViewById<LinearLayout>(R.id.myVideos).setOnClickListener{
            findNavController().navigate(R.id.action_studioFragment_to_reviewVideo)
        }

        // Bound to viewLifecycleOwner, so observation ends when the view is destroyed and restarts
        // with a new view.
        getViewModel().streamHomeResultLiveData.observe(viewLifecycleOwner, StreamHomeObserver(this))

        // The carousel adapter is created with no items.
        val items = emptyList<CarouselData>()

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.promoCarousel)
        val context = requireContext()
        val linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.layoutManager = linearLayoutManager
        val adapter = CarouselAdapter(context, items, CarouselItemClickListener(this))
        recyclerView.adapter = adapter

        // User data is requested only with a logged-in session, using its access token.
        if (AuthSession.isLoggedIn()) {
            getViewModel().getMeData(AuthSession.accessToken())
        }

        // The second value, read from the "_title" key, is used as the link and as the banner's
        // alternative text.
        val announcementText = ConfigHolder.getConfigValue("stream_announcement")
        val url = ConfigHolder.getConfigValue("stream_announcement_title")
        val type = ConfigHolder.getConfigValue("stream_announcement_type")
        // With no announcement text, no sheet or banner appears.
        if (announcementText != null) {
            // The two hard-update types show the sheet on every view creation, with no cooldown or
            // dedup.
            if (type == AnnouncementType.UPDATE_PLAYSTORE.name || type == AnnouncementType.UPDATE_IN_APP.name){
                showAnnouncement(announcementText, url, type)
            }else if(type == AnnouncementType.UPDATE_PLAYSTORE_SOFT.name) {
                val prefs = Prefs.getPreferences()
                    ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
                // The default of 0 means the first soft-update check always passes.
                val lastUpdateCheckTime = prefs.getLong("app_update_check_timestamp", 0)
                // Soft update prompts are shown at most once per cooldown (in minutes, default 120)
                val updateCooldownTime = ConfigHolder.config?.getLong("soft_update_cooldown_min")?.toInt() ?: 120
                // Computed in Int milliseconds, for example the default 120 minutes gives 120 × 60
                // × 1000 = 7,200,000.
                val updateCooldownTimeMilli = updateCooldownTime * 60 * 1000
                val currentTime = System.currentTimeMillis()
                // The sheet shows only if more than the cooldown has passed since the saved stamp.
                // The stamp is saved before showing, so repeated view creations inside the window
                // stay silent.
                if (currentTime - updateCooldownTimeMilli > lastUpdateCheckTime) {
                    prefs.edit().putLong("app_update_check_timestamp", System.currentTimeMillis()).apply()
                    showAnnouncement(announcementText, url, type)
                }
            } else if (announcementText.isNotEmpty() ) {
                // Any other type with non-empty text gets the inline banner. The banner shows the
                // URL when it is non-empty and the announcement text otherwise, and a click is
                // handled by StartStreamClickListener.
                requireView().apply {
                    findViewById<View>(R.id.stream_announcement).visibility = View.VISIBLE
                    findViewById<View>(R.id.stream_announcement).findViewById<TextView>(R.id.announcement_text).text =
                        if (url.isNullOrEmpty()) announcementText else url
                    findViewById<View>(R.id.stream_announcement).setOnClickListener(StartStreamClickListener(this@StreamGameStartFragment, announcementText, url, type))
                }
                ServiceRegistry.getService(Analytics::class.java)?.track(requireContext(), "Created Announcement View for Stream")
                // The text is stored before the sheet is shown, so the sheet opens only once per
                // distinct text, while the banner appears on every view creation.
                val oldAnnouncementText = Prefs.getString("stream_announcement", "");
                if (oldAnnouncementText != announcementText) {
                    Prefs.putString("stream_announcement", announcementText)
                    showAnnouncement(announcementText, url, type)
                }
            }
        }
        // Requested last, after the observer above is registered, so the result reaches
        // StreamHomeObserver.
        getViewModel().getStreamHome()
    }

    fun getViewModel(): StreamerSharedViewModel = viewModelProvider
    /**
     * Both accessors return the same delegate. The function and the property getter would
     * otherwise both compile to getViewModel(), so the getter is given another JVM name.
     */
    @get:JvmName("getViewModelValue") // getViewModel() is declared above
    val viewModel: StreamerSharedViewModel get() = viewModelProvider

    /**
     * Maps view ids to views that were found earlier. Entries stay until clearViewCache empties
     * the map.
     */
    private val viewCache = HashMap<Int, View>()

    // Only views that were found are cached; misses are looked up again next time
    fun findCachedViewById(id: Int): View? {
        // A cached view is returned without checking that it still belongs to the current view.
        viewCache[id]?.let { return it }
        // Returns null while the fragment has no view, without caching anything.
        val found = view?.findViewById<View>(id) ?: return null
        viewCache[id] = found
        return found
    }

    /**
     * Emptying the map makes later lookups search the current view again.
     */
    override fun clearViewCache() {
        viewCache.clear()
    }
}
