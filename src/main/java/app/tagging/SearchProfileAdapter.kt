/*
 * Lists tag-search profiles from its public profiles list. Each row is bound through the
 * BaseProfileViewHolder contract using the current callback. The caller fills profiles and sets
 * freshSearch and callback, then has to notify the adapter itself, because nothing here announces
 * changes.
 */
package app.tagging

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import sticker.ItemClickListener
import com.example.turnip_media_creator.data.Profile
import gg.veldafen.android.R
import java.util.ArrayList

class SearchProfileAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
	@JvmField
	var freshSearch = false
	var callback: ItemClickListener<Profile>? = null
	/**
	 * Mutated directly by callers; getItemCount and onBindViewHolder read it live, so edits
	 * without a notify call leave the list out of step.
	 */
	val profiles = ArrayList<Profile>()

	override fun getItemViewType(i: Int): Int {
		// The type depends only on freshSearch, so every row shares one type at a time.
		// onCreateViewHolder ignores the type and builds the same ProfileViewHolder either way.
		return if (freshSearch) {
			SearchItemType.FRESH_SEARCH_ITEM.value
		} else {
			SearchItemType.SAVED_SEARCH_ITEM.value
		}
	}

	override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
		val baseProfileViewHolder = viewHolder as BaseProfileViewHolder
		// The callback is read at bind time, so a changed callback reaches only rows bound after
		// the change.
		baseProfileViewHolder.bindProfile(profiles[i], callback)
	}

	override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
		val from = LayoutInflater.from(viewGroup.context)
		val view = from.inflate(R.layout.search_profile_for_tag_list_item, viewGroup, false)
		return ProfileViewHolder(view)
	}

	override fun getItemCount(): Int {
		return profiles.size
	}

	enum class SearchItemType(val value: Int) {
		FRESH_SEARCH_ITEM(0), SAVED_SEARCH_ITEM(1)
	}
}
