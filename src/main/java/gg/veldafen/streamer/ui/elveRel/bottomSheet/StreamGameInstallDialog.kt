/*
 * Shows a bottom sheet that offers to install the selected game or carry on without it. While the
 * view exists, it observes the activity-scoped selected-game LiveData and caches the title in
 * gameTitle. The install button passes that cached title to trackPlayWithAndroid, then calls
 * openPlayWithAndroid. The other button only dismisses the sheet.
 */
package gg.veldafen.streamer.ui.elveRel.bottomSheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import gg.veldafen.android.R
import gg.veldafen.streamer.StreamerSharedViewModel

class StreamGameInstallDialog : BottomSheetDialogFragment() {

    /**
     * Scoped to the host activity, so the selection read here is the one other fragments of that
     * activity set.
     */
    private val viewModel: StreamerSharedViewModel by activityViewModels()
    private var gameTitle: String? = null
    /** The selected game's title as ObserverDispatch 25 sets it. */
    var version: String? get() = gameTitle; set(value) { gameTitle = value }
    /** The view model and the selected game's package, as player.ViewClickListener 19 / ClickActionListener 15 name them. */
    val sharedViewModel: StreamerSharedViewModel get() = viewModel
    /**
     * Read fresh from the LiveData on every access; it is null when no game is selected.
     */
    val packageName: String? get() = viewModel.selectedGameLiveData.value?.packageName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the dialog is built, which is why it sits in onCreate rather than
        // onCreateView.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.bottomsheet_game_install, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // An already-set value is delivered at once, so the title is filled before any click. The
        // observer stops when the view is destroyed.
        viewModel.selectedGameLiveData.observe(viewLifecycleOwner, Observer { game ->
            gameTitle = game?.title
        })

        // If the layout lacks this container, neither button gets a listener.
        val layoutBottomSheet: LinearLayout? = view.findViewById(R.id.bottom)
        layoutBottomSheet?.run {
            findViewById<AppCompatButton>(R.id.btnInstallGame).setOnClickListener {
                // The title may be null if no game was selected.
                viewModel.trackPlayWithAndroid(gameTitle)
                viewModel.openPlayWithAndroid()
            }
            findViewById<AppCompatButton>(R.id.btnContinueAnyway).setOnClickListener {
                dismiss()
            }
        }
    }
}
