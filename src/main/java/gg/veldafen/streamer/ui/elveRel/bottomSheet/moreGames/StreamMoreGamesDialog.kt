/*
 * Lists the installed games held by the shared view model in a bottom sheet, handing the current
 * selection to GameSelectHolder. Picking a game writes it to gameLiveData and closes the sheet. An
 * empty list shows the empty-state text instead. Tapping the outer layout also closes it, and
 * every close, however it happens, sends one analytics event from onDismiss.
 */
package gg.veldafen.streamer.ui.elveRel.bottomSheet.moreGames

import app.analytics3.AnalyticsApiImpl
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.streamstart.GameSelectHolder
import gg.veldafen.android.R
import gg.veldafen.streamer.StreamerSharedViewModel

class StreamMoreGamesDialog : BottomSheetDialogFragment() {

    private val viewModel: StreamerSharedViewModel by activityViewModels()
    val sharedViewModel: StreamerSharedViewModel get() = viewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.bottomsheet_more_games, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The list is read once, when the view is created, so later changes to it are not shown
        // until the sheet reopens.
        sharedViewModel.installedGames.let { games ->
            if (games.isNotEmpty()) {
                // Setup runs only while no adapter is attached, so an existing adapter is never
                // replaced.
                if (requireView().findViewById<RecyclerView>(R.id.rvMoreGames).adapter == null) {
                    requireView().findViewById<RecyclerView>(R.id.rvMoreGames).layoutManager = LinearLayoutManager(requireContext())
                    // Removing the animator turns off item change animations when the selection
                    // redraws.
                    requireView().findViewById<RecyclerView>(R.id.rvMoreGames).itemAnimator = null
                    // The pick goes to gameLiveData, not selectedGameLiveData, and the sheet is
                    // dismissed right after. That dismissal reaches onDismiss and sends the event.
                    requireView().findViewById<RecyclerView>(R.id.rvMoreGames).adapter =
                        GameSelectHolder(
                            games,
                            requireContext(),
                            sharedViewModel.selectedGameLiveData.value,
                            { sharedViewModel.gameLiveData.value = it; dismiss() }
                        )
                    requireView().findViewById<RecyclerView>(R.id.rvMoreGames).isNestedScrollingEnabled = true
                }
            } else {
                // In this branch the list keeps no adapter or layout manager.
                requireView().findViewById<TextView>(R.id.emptyState).visibility = View.VISIBLE
            }
        }

        requireView().findViewById<RelativeLayout>(R.id.rlMore).setOnClickListener {
            dismiss()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Also fires for swipe-down and back, not only for the two handlers above.
        AnalyticsApiImpl.track(requireContext(), "Close More-games")
    }
}
