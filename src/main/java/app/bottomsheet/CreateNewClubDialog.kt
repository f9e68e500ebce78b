/*
 * A bottom sheet that loads icon choices from the local database, shows them in a five-column
 * grid, and keeps the current choice in selectedIcon. The load runs in a main-thread coroutine
 * started in onViewCreated. The first icon becomes the default, and RoomIconSelectionListener
 * overwrites selectedIcon whenever the adapter reports a new choice. The view model is shared with
 * the parent fragment, and its clubDetailsResult is observed for as long as the view lives.
 * onDestroyView cancels any load still running.
 */
package app.bottomsheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.RoomIconAdapter
import app.clicks.ClickDispatcher2
import database.StreamerDatabaseClient
import app.observers.ResultObserver
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import gg.veldafen.android.R
import kotlinx.android.synthetic.main.bottomsheet_create_new_club.view.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

class CreateNewClubDialog: BottomSheetDialogFragment() {
    private val DEFAULT_STYLE = 0

    // Shares the view model of the parent fragment
    val viewModel: Lazy<CreateNewClubOrRoomViewModel> = viewModels({ requireParentFragment() })

    /**
     * Coroutines launched in this scope are cancelled when the view is destroyed, so the launched
     * block does not run against a dialog that is gone.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /**
     * Created once per fragment instance and registered in onViewCreated against the view
     * lifecycle, so the same object is reused when the view is recreated.
     */
    private val observer = ResultObserver(this, 3)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DEFAULT_STYLE, R.style.TurnipTransparentBottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(
            R.layout.bottomsheet_create_new_club,
            container, false
        )

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        scope.launch {
            // The exception is thrown inside the coroutine, not in onViewCreated, so onViewCreated
            // has already returned when it happens.
            val dbClient = StreamerDatabaseClient.streamerDatabase
                ?: throw RuntimeException("StreamerDatabaseClient class not correctly instantiated. Please call StreamerDatabaseClient.initStreamerDatabase() in the Application class onCreate.")
            val urlDao = dbClient.getMessageDao()
            val icons = urlDao.getClubIcons()
            // The first icon is selected by default
            selectedIcon = (icons[0].activeDrawable)
            // Five columns per row, so for example 12 icons lay out as rows of 5, 5 and 2.
            val gridLayoutManager = GridLayoutManager(requireContext(), 5)
            val recyclerView: RecyclerView =
                view.room_icon_options_rv
            recyclerView.layoutManager = gridLayoutManager
            val iconOptions = mutableListOf<RoomIconAdapter.RoomIconItem>()
            // Keeps the database order, so item 0 in the grid is the same icon chosen as the
            // default above.
            icons.forEach {
                iconOptions.add(
                    RoomIconAdapter.RoomIconItem(it.activeDrawable, it.inactiveDrawable)
                )
            }

            val adapter1 =
                RoomIconAdapter(requireContext(), iconOptions, RoomIconSelectionListener(this@CreateNewClubDialog))
            // requireView() is safe to reach here only because onDestroyView cancels this
            // coroutine; after cancellation this line never runs.
            requireView().room_icon_options_rv.adapter = adapter1
        }
        view.create_bt.setOnClickListener(ClickDispatcher2(this, 12))

        // Bound to viewLifecycleOwner, so the observer is removed when the view is destroyed and
        // re-added on the next onViewCreated without stacking.
        viewModel.value.clubDetailsResult.observe(viewLifecycleOwner, observer)
    }

    override fun onDestroyView() {
        // cancelChildren stops running launches but keeps the SupervisorJob alive, so the same
        // scope can launch again if the view is created anew.
        scope.coroutineContext.cancelChildren()
        super.onDestroyView()
    }

    /**
     * Reading this before the coroutine assigns it throws UninitializedPropertyAccessException.
     */
    lateinit var selectedIcon:String

    /**
     * Does a fresh findViewById on every call and returns null when the fragment has no view or
     * the id is absent.
     */
    fun findViewCached(id: Int): View? = view?.findViewById(id)
}
