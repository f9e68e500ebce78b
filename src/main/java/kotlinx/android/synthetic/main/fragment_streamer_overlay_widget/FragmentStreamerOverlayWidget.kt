/*
 * Typed getters for the streamer overlay screen's views, each looked up by id under requireView()
 * on every read; a read when the fragment has no view throws IllegalStateException.
 */
package kotlinx.android.synthetic.main.fragment_streamer_overlay_widget

import com.lanvora.customview.AutoFitTextureView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import gg.veldafen.android.R

// The views of fragment_streamer_overlay_widget.xml that StreamerOverlayWidgetFragment reads.
val Fragment.rlStartStream: View get() = requireView().findViewById(R.id.rlStartStream)
val Fragment.tvStartStream: TextView get() = requireView().findViewById(R.id.tvStartStream)
val Fragment.pBar: View get() = requireView().findViewById(R.id.pBar)
/**
 * mic, camera and widget are ImageViews, so callers can swap their drawables directly.
 */
val Fragment.mic: ImageView get() = requireView().findViewById(R.id.mic)
val Fragment.info_bar: View get() = requireView().findViewById(R.id.info_bar)
val Fragment.loading_view: View get() = requireView().findViewById(R.id.loading_view)
/**
 * Typed to its texture view subclass, so that class's methods are reachable without a cast.
 */
val Fragment.camera_preview: AutoFitTextureView get() = requireView().findViewById(R.id.camera_preview)
val Fragment.game_image: ImageView get() = requireView().findViewById(R.id.game_image)
val Fragment.btn_back: View get() = requireView().findViewById(R.id.btn_back)
val Fragment.camera: ImageView get() = requireView().findViewById(R.id.camera)
val Fragment.widget: ImageView get() = requireView().findViewById(R.id.widget)
