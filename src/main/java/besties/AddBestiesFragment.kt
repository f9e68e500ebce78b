/*
 * Builds the screen in onViewCreated, which sets binding before showContacts reads it.
 * showContacts checks the contacts permission and either shows the permission panel or loads
 * readContacts into namedContacts behind a new BestieListAdapter. The one selectListener keeps
 * selectedBesties in step with each tapped contact. AddBestiesSubmitAction sends that list through
 * the ViewModel, and a Success on responseLiveData tells the host activity.
 */
package besties

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.ContactsContract
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.content.ContextCompat
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import gg.veldafen.android.R
import gg.veldafen.android.network.data.AddBestiesBody
import gg.veldafen.android.network.data.BestiesContact
import gg.veldafen.streamer.network.remote.Success
import kotlinx.coroutines.launch

/**
 * Marks besties among the phone's contacts: every contact with a number is listed, a tap adds or
 * removes it, the search box narrows the list, and done sends the chosen ones
 * (POST /api/v1/clubs/friends/besties). Without the contacts permission the permission panel asks
 * for it.
 */
class AddBestiesFragment : Fragment() {

    /** The host is told once the besties were saved. */
    interface AddBestiesFragmentListener {
        /**
         * Called only when responseLiveData emits Success and the host activity implements this
         * interface.
         */
        fun onBestiesAdded()
    }

    /** The views the screen and ContactSearchCollector read. */
    class Views(root: View) {
        val userRecyclerView: RecyclerView = root.findViewById(R.id.userRecyclerView)
        val listRecyclerView: RecyclerView = root.findViewById(R.id.listRecyclerView)
        val permissionInclude: View = root.findViewById(R.id.permissionInclude)
        val contactsInclude: View = root.findViewById(R.id.contactsInclude)
        val buttonContainer: View = root.findViewById(R.id.buttonContainer)
        val searchEditText: EditText = root.findViewById(R.id.searchEditText)
        val doneButton: View = root.findViewById(R.id.continue_button)
        val allowButton: View = root.findViewById(R.id.sync_contact_button)
    }

    /**
     * Lazy, so the ViewModel is created on the first read of value, whether in onViewCreated or in
     * AddBestiesSubmitAction.
     */
    val viewModel: Lazy<AddBestiesViewModel> = lazy { ViewModelProvider(this)[AddBestiesViewModel::class.java] }
    /**
     * Null outside the view's lifetime; showContacts returns early then.
     */
    var binding: Views? = null
    /** Every contact with a phone number, by name. */
    val namedContacts = ArrayList<BestiesContact>()
    /**
     * What the done button sends; entries are matched by phone number when removed.
     */
    val selectedBesties = ArrayList<AddBestiesBody>()
    var listAdapter: BestieListAdapter? = null
    var suggestionsAdapter: BestieAdapter? = null

    /**
     * One object serves both listener slots of BestieListAdapter and the suggestions adapter.
     */
    private val selectListener = object : BestieListAdapter.BestieListener<BestiesContact> {
        override fun onAction(item: BestiesContact) {
            // The new state is the opposite of the item's current flag: a contact not yet added
            // gets a body (a null name becomes ""), and an added one loses every body with its
            // number.
            val added = !item.isAddedAsBestie
            if (added) selectedBesties.add(AddBestiesBody(item.phoneNumber, item.name ?: ""))
            else selectedBesties.removeAll { it.phoneNumber == item.phoneNumber }
            // Tells the list the new status, so its display matches selectedBesties.
            listAdapter?.updateContactStatus(item, added)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_add_besties, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val views = Views(view)
        binding = views
        views.userRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        views.listRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        // The suggestions list starts empty.
        suggestionsAdapter = BestieAdapter(requireContext(), ArrayList(), selectListener)
        views.listRecyclerView.adapter = suggestionsAdapter
        // The answer arrives in onRequestPermissionsResult under CONTACTS_REQUEST.
        views.allowButton.setOnClickListener { requestPermissions(arrayOf(Manifest.permission.READ_CONTACTS), CONTACTS_REQUEST) }
        views.doneButton.setOnClickListener { AddBestiesSubmitAction(this).invoke() }
        val search = ContactSearchCollector(this)
        // Each text change launches a coroutine in lifecycleScope that runs the search with the
        // new text.
        views.searchEditText.doAfterTextChanged { text -> lifecycleScope.launch { search(text) } }
        // Observed with viewLifecycleOwner, so the observer goes away with the view.
        viewModel.value.responseLiveData.observe(viewLifecycleOwner) {
            if (it is Success) (activity as? AddBestiesFragmentListener)?.onBestiesAdded()
        }
        // Runs last, once binding is set.
        showContacts()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // showContacts checks the permission again instead of reading grantResults, so a denial
        // leaves the permission panel shown.
        if (requestCode == CONTACTS_REQUEST) showContacts()
        else super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /** Lists the contacts when the permission is granted; otherwise shows the permission panel. */
    private fun showContacts() {
        val views = binding ?: return
        val granted = ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_CONTACTS) ==
            PackageManager.PERMISSION_GRANTED
        // The panels are switched before the early return, so without the permission the
        // permission panel is the one shown.
        views.permissionInclude.visibility = if (granted) View.GONE else View.VISIBLE
        views.contactsInclude.visibility = if (granted) View.VISIBLE else View.GONE
        if (!granted) return
        // Cleared first, so a second grant doesn't list the contacts twice.
        namedContacts.clear()
        namedContacts.addAll(readContacts())
        listAdapter = BestieListAdapter(namedContacts, selectListener, selectListener)
        views.userRecyclerView.adapter = listAdapter
    }

    private fun readContacts(): List<BestiesContact> {
        // Keeps the contacts in the DISPLAY_NAME order the query returns.
        val contacts = LinkedHashMap<String, BestiesContact>()
        // A null cursor leaves the map empty, so an empty list is returned.
        requireContext().contentResolver.query(
            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
            arrayOf(
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI
            ),
            null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                // Column indexes follow the projection: 0 is the name, 1 the number and 2 the
                // thumbnail. Rows with no number are skipped.
                val number = cursor.getString(1) ?: continue
                // One row per number.
                contacts.getOrPut(number) {
                    // contacts.size is read before the insert, so positions run 0, 1, 2; the third
                    // distinct number gets 2. A repeated number keeps its first row.
                    BestiesContact(cursor.getString(0), number, cursor.getString(2), contacts.size, false,
                        BestieListAdapter.BestieStatus.NOT_ADDED_AS_BESTIE)
                }
            }
        }
        return contacts.values.toList()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the views so nothing holds them after the view is destroyed.
        binding = null
    }

    companion object {
        /**
         * Matched in onRequestPermissionsResult; any other code goes to the superclass.
         */
        private const val CONTACTS_REQUEST = 41
    }
}
