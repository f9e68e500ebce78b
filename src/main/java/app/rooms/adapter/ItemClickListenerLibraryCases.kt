// Cases that R8 merged into ItemClickListener from libraries (their own copies are in the served jars), moved here
// verbatim from ItemClickListener. This file stays out of the build (README, "Left out").

                val viewHolder =
                    holder as FilterPickerAdapter.FilterViewHolder
                val item = data as FilterPickerAdapter
                viewHolder.checkableView.setChecked(true)
                viewHolder.checkableView.isActivated = true
                // The callback runs before selectedPosition is updated, so it still sees the
                // previous selection.
                item.onItemSelected(item.items.get(position))
                if (item.selectedPosition != position) {
                    item.selectedPosition = position
                }
