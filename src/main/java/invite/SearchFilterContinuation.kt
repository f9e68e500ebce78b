/*
 * Filters the invite contacts by name as the search text changes. Non-blank text hides the footer
 * and separator and shows the results header and clear button. It keeps the contacts whose name
 * contains the text, ignoring case, and swaps the list for an empty-state view when nothing
 * matches. Matches are written into the adapter's own list in place, followed by a full notify.
 * Blank text hands control back to the fragment's updateSearchResults. The casts throw if a view
 * is missing, except for the empty-results view, which may be null.
 */
package invite

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.dravaro.network.data.zap.invite.InviteContactList
import com.dravaro.ui.zap.invite.InviteContactsFragment
import gg.veldafen.android.R

/**
 * The contact search filter over the query text; invoke runs the whole filter synchronously.
 */
class SearchFilterContinuation(
  val fragment: InviteContactsFragment,
) : (CharSequence?) -> Unit {
  /**
   * Holds the last text passed to invoke. It is set at the start of each call and read back as a
   * CharSequence.
   */
  var query: Any? = null

  override fun invoke(text: CharSequence?) {
    query = text
    val it = query as CharSequence?
    val queryIsBlank = it == null || it.isBlank()
    if (!queryIsBlank) {
      (fragment.findCachedViewById(R.id.seperator) as ImageView).setVisibility(View.GONE)
      (fragment.findCachedViewById(R.id.invite_footer) as ConstraintLayout)
        .setVisibility(View.GONE)
      (fragment.findCachedViewById(R.id.searchResultHeader) as TextView)
        .setVisibility(View.VISIBLE)
      (fragment.findCachedViewById(R.id.clearSearch) as ImageView)
        .setVisibility(View.VISIBLE)

      // Each run filters the view model's full contact list, not the previous result, so deleting
      // characters widens the matches again. A null list leaves the result empty.
      val filteredContacts = fragment.viewModel.contacts
      val resultArray: MutableList<InviteContactList> =
        emptyList<InviteContactList>().toMutableList()
      filteredContacts?.forEachIndexed { _, contact ->
        if (contact.name!!.contains(it!!, true)) {
          resultArray.add(contact)
        }
      }
      if (resultArray.isEmpty()) {
        (fragment.findCachedViewById(R.id.inviteContactsRV) as RecyclerView)
          .setVisibility(View.GONE)
        (fragment.findCachedViewById(R.id.empty_results_view) as LinearLayout?)
          ?.setVisibility(View.VISIBLE)
        // The internet-error view is hidden so only the empty state shows. This cast has no null
        // check.
        fragment.findCachedViewById(R.id.internetError)!!.setVisibility(View.GONE)
      } else {
        (fragment.findCachedViewById(R.id.empty_results_view) as LinearLayout?)
          ?.setVisibility(View.GONE)
        (fragment.findCachedViewById(R.id.inviteContactsRV) as RecyclerView)
          .setVisibility(View.VISIBLE)
      }

      val adapter = fragment.adapter
      if (adapter != null) {
        // The adapter's list is a val, so results are swapped in place by clear and addAll rather
        // than by assigning a new list.
        val contacts = adapter.contacts
        contacts.clear()
        contacts.addAll(resultArray)
        adapter.notifyDataSetChanged()
      }
    } else {
      fragment.updateSearchResults()
    }
  }
}
