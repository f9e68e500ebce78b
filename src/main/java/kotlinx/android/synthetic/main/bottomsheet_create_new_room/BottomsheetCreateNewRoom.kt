/*
 * Typed getters for the create-room sheet's views: each read searches requireView() by id again,
 * and nothing is cached. A read before the view exists or after it is destroyed throws
 * IllegalStateException, and a missing id or a view of another class fails at the read.
 */
package kotlinx.android.synthetic.main.bottomsheet_create_new_room

import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import gg.veldafen.android.R

// The views of bottomsheet_create_new_room.xml that the sheet's code reads, looked up in the fragment's view.
val Fragment.create_room_title: TextView get() = requireView().findViewById(R.id.create_room_title)
val Fragment.roomNameOptionsRV: RecyclerView get() = requireView().findViewById(R.id.roomNameOptionsRV)
val Fragment.roomTitleContainer: View get() = requireView().findViewById(R.id.roomTitleContainer)
val Fragment.roomTitleTv: EditText get() = requireView().findViewById(R.id.roomTitleTv)
val Fragment.deleteText: View get() = requireView().findViewById(R.id.deleteText)
val Fragment.select_club_container: View get() = requireView().findViewById(R.id.select_club_container)
val Fragment.rv_club_list: RecyclerView get() = requireView().findViewById(R.id.rv_club_list)
val Fragment.empty_club_view_cta: View get() = requireView().findViewById(R.id.empty_club_view_cta)
val Fragment.anyone_can_post_container: View get() = requireView().findViewById(R.id.anyone_can_post_container)
/**
 * CompoundButton covers any checkable widget, so callers get isChecked and the checked-change
 * listener.
 */
val Fragment.privilegedChatSwitch: CompoundButton get() = requireView().findViewById(R.id.privilegedChatSwitch)
/**
 * The same name has other types in other binding packages, so the import decides which type a
 * caller gets.
 */
val Fragment.create_bt: View get() = requireView().findViewById(R.id.create_bt)
val Fragment.create_bt_disabled: View get() = requireView().findViewById(R.id.create_bt_disabled)
