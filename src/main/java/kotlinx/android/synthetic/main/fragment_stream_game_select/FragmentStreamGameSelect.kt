/*
 * Typed getters for the game select screen's views, each a fresh findViewById under requireView(),
 * which throws while the fragment has no view.
 */
package kotlinx.android.synthetic.main.fragment_stream_game_select

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import gg.veldafen.android.R

// The views of fragment_stream_game_select.xml that StreamerGameSelectFragment reads, looked up in its view.
val Fragment.tvMoreGames: TextView get() = requireView().findViewById(R.id.tvMoreGames)
val Fragment.rvGameList: RecyclerView get() = requireView().findViewById(R.id.rvGameList)
/**
 * create_bt is a TextView here, as in the game description binding, but a View or a LinearLayout
 * in the room and club sheet bindings.
 */
val Fragment.create_bt: TextView get() = requireView().findViewById(R.id.create_bt)
/**
 * btnBack, nestedScrollView and llProgressBar share names and types with the game description
 * binding.
 */
val Fragment.btnBack: View get() = requireView().findViewById(R.id.btnBack)
val Fragment.nestedScrollView: View get() = requireView().findViewById(R.id.nestedScrollView)
val Fragment.llProgressBar: View get() = requireView().findViewById(R.id.llProgressBar)
val Fragment.notification: View get() = requireView().findViewById(R.id.notification)
val Fragment.teamOptions: RecyclerView get() = requireView().findViewById(R.id.teamOptions)
val Fragment.mood_options: RecyclerView get() = requireView().findViewById(R.id.mood_options)
val Fragment.languageOptions: TextView get() = requireView().findViewById(R.id.languageOptions)
