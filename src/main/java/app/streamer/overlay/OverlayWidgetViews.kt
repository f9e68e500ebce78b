package app.streamer.overlay

import android.view.View
import gg.veldafen.streamer.ui.elveRel.streamView.StreamerOverlayWidgetFragment

/** The view lookups the old synthetic plugin gave StreamerOverlayWidgetFragment, as the observers here call them. */
fun StreamerOverlayWidgetFragment.findCachedViewById(id: Int): View = requireView().findViewById(id)

val StreamerOverlayWidgetFragment.rootView: View? get() = view
