package app.zap3

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import app.action.AppAction
import app.dispatch2.ActionRunnable
import app.dispatch2.MultiTaskRunnable
import com.dravaro.ui.zap.home.HomeAllZapListFragment
import gg.veldafen.android.R

class ZapContainerFragment(entryPoint: FeedType?, startDestination: StartDestination = StartDestination.DEFAULT) : Fragment() {

    // Kept in the arguments, which the system hands back to a container it recreates
    init { arguments = bundleOf("entryPoint" to entryPoint, "startDestination" to startDestination) }
    val entryPoint get() = requireArguments().getSerializable("entryPoint") as FeedType?
    val startDestination get() = requireArguments().getSerializable("startDestination") as StartDestination

    companion object {
        const val NO_FLAGS = 0
    }

    var navController: NavController? = null
    var navHostFragment: NavHostFragment? = null
    private var destinationListener: HomeNavDestinationListener? = null

    // no-arg constructor defaulting to the home feed
    constructor(): this(FeedType.HOME)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handleIntent(this.requireActivity().intent)
    }

    fun handleIntent(intent: Intent?) {
        // Deep links are only handled when the entry point is HOME
        if (entryPoint == FeedType.HOME) {
            // A null intent or an unknown action matches no branch, so nothing is opened.
            when (intent?.getStringExtra("action")) {
                AppAction.OPEN_PROFILE.action, AppAction.FOLLOW_REQUEST.action -> {
                    intent.data?.toString()?.let { profileId ->
                        profileId.split("/").let {
                            // using the if width instead of last() in order to prevent index out of bounds exception
                            val npub = if (it.isNotEmpty()) it[it.size - 1] else profileId
                            // The profile opens 500 ms later on the main thread, not within
                            // onCreate.
                            Handler(Looper.getMainLooper()).postDelayed(ActionRunnable(5, this, npub), 500)
                        }
                    }
                }

                AppAction.OPEN_ZAP.action -> {
                    intent.dataString?.let { nevent ->
                        Handler(Looper.getMainLooper()).postDelayed(MultiTaskRunnable(9, nevent, this), 500)
                    }
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,): View {
        val view = inflater.inflate(R.layout.fragment_zap_container, container, false)
        // Finding the NavHostFragment
        val navHostFragment = childFragmentManager.findFragmentById(R.id.zap_nav_host_container) as NavHostFragment
        this.navHostFragment = navHostFragment
        // Initializing NavController and Graph
        val navInflater = navHostFragment.navController.navInflater
        val graph = navInflater.inflate(R.navigation.zap_container_nav_graph)
        // Changing the startDestination based on the startDestination value. The default behaviour is to open HomeAllZapListFragment
        graph.setStartDestination(R.id.homeAllZapListFragment)
        when(startDestination) {
            StartDestination.NOTIFICATION -> {
                graph.setStartDestination(R.id.inAppNotifications)
            }
            StartDestination.DEFAULT -> {
                graph.setStartDestination(R.id.homeAllZapListFragment)
            }
            else -> {
                // do nothing
            }
        }
        // notice the 2nd arg being null
        navController = navHostFragment.navController
        // The start destination receives no arguments.
        navController!!.setGraph(graph, null)
        // Adding onDestinationChanged listener
        val listener = HomeNavDestinationListener(this)
        // The listener is added each time the view is created and removed when it is destroyed.
        navController!!.addOnDestinationChangedListener(listener)
        destinationListener = listener
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        destinationListener?.let { navController?.removeOnDestinationChangedListener(it) }
        destinationListener = null
        super.onDestroyView()
    }

    fun refreshZapList(isHome: Boolean) {
        // A refresh requested while not resumed is dropped, not queued.
        if (isResumed) {
            // Only the container whose feed matches the refresh request refreshes its list
            if ((isHome && entryPoint == FeedType.HOME) || (!isHome && entryPoint == FeedType.EXPLORE)) {
                val currentDestination = navController?.currentDestination
                if (currentDestination != null && currentDestination.id == R.id.homeAllZapListFragment) {
                    // The first child of the nav host is taken to be the list; any other fragment
                    // gives null, and no refresh happens.
                    val homeAllFragment = navHostFragment?.childFragmentManager?.fragments?.get(0) as? HomeAllZapListFragment
                    homeAllFragment?.refreshList()
                }
            }
        }
    }
}
