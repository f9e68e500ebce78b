/*
 * Typed getters for the sticker picker's views; each read does a fresh findViewById under
 * requireView(), which throws IllegalStateException when the fragment has no view.
 */
package kotlinx.android.synthetic.main.fragment_custom_stickers

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import gg.veldafen.android.R

// The views of fragment_custom_stickers.xml that the sticker picker reads, looked up in its view.
val Fragment.sticker_container: View get() = requireView().findViewById(R.id.sticker_container)
val Fragment.searched_sticker_container: View get() = requireView().findViewById(R.id.searched_sticker_container)
val Fragment.footer_subtitle: View get() = requireView().findViewById(R.id.footer_subtitle)
/**
 * searchTextView also exists, with the same EditText type, in the add-institute and country list
 * bindings, so importing two of these packages makes the name ambiguous.
 */
val Fragment.searchTextView: EditText get() = requireView().findViewById(R.id.searchTextView)
val Fragment.removeSearchText: View get() = requireView().findViewById(R.id.removeSearchText)
/**
 * cancelSearch is a TextView here but a plain View in the country list binding.
 */
val Fragment.cancelSearch: TextView get() = requireView().findViewById(R.id.cancelSearch)
val Fragment.image_search_button: TextView get() = requireView().findViewById(R.id.image_search_button)
val Fragment.stickers_button: TextView get() = requireView().findViewById(R.id.stickers_button)
val Fragment.mention_sticker: View get() = requireView().findViewById(R.id.mention_sticker)
val Fragment.custom_link_sticker: View get() = requireView().findViewById(R.id.custom_link_sticker)
val Fragment.sticker_from_gallery: View get() = requireView().findViewById(R.id.sticker_from_gallery)
/**
 * Three separate RecyclerViews are exposed: image results, the sticker list and the searched
 * stickers.
 */
val Fragment.imagesRecyclerView: RecyclerView get() = requireView().findViewById(R.id.imagesRecyclerView)
val Fragment.stickers_rv: RecyclerView get() = requireView().findViewById(R.id.stickers_rv)
val Fragment.searched_stickers_rv: RecyclerView get() = requireView().findViewById(R.id.searched_stickers_rv)
val Fragment.empty_results_container: View get() = requireView().findViewById(R.id.empty_results_container)
val Fragment.images_source_title: View get() = requireView().findViewById(R.id.images_source_title)
