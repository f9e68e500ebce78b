/*
 * Shows one room's registration responses. Once the view exists, it observes the view model's
 * registration state and leaves the drawing to the observer. It then starts a load for the room id
 * taken from its navigation arguments.
 */
package com.dravaro.ui.room.info

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import app.creator.overlay.ObserverDispatcher
import app.room.details.RegistrationDetailsLoader
import app.room.details.RoomViewModel
import app.ui.fragments.RoomRegistrationDetailsFragmentArgs
import gg.veldafen.android.R
import kotlinx.coroutines.launch

/** The registration responses of a room as a table, one row per registration (ObserverDispatcher 9). */
class RoomRegistrationDetailsFragment : Fragment() {
    val args: RoomRegistrationDetailsFragmentArgs by navArgs()
    /**
     * viewModels() scopes the model to this fragment, so its state is not shared with the room
     * screen.
     */
    val viewModel: RoomViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_room_registration_details, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.roomRegistrationState.observe(viewLifecycleOwner, ObserverDispatcher(this, 9))
        // The application context is captured so the load coroutine holds the application, not the
        // activity.
        val context = requireContext().applicationContext
        // Runs in the view model's scope rather than the view lifecycle's, so the load is tied to
        // the view model.
        viewModel.scope.launch { RegistrationDetailsLoader(viewModel, context, args.roomId).load() }
    }

    /**
     * Null before onCreateView has returned a view and after the view is destroyed.
     */
    fun findCachedView(id: Int): View? = view?.findViewById(id)
}
