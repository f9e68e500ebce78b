/*
 * Pairs a SearchResultsAdapter.ItemType2 value with an untyped payload.
 */
package com.dravaro.ui.profile.search.adapter

import androidx.annotation.Keep
import app.listeners.SearchResultsAdapter

@Keep
data class ProfileSearchResultData (val itemType: SearchResultsAdapter.ItemType2, val data: Any)
